/*
 * Shows the page named by the launching Intent's "url" extra in a WebView below a tappable title
 * and a progress bar. onCreate builds the title first because configViews writes to it, and
 * configViews also creates the WebView and progress bar that onCreate then adds. saiinitDatas
 * enables JavaScript, disables caching, forwards the keyboard height to the page and keeps link
 * navigation inside the view. The back key and title taps move back through page history before
 * closing the activity. The later init steps read a JSON array of strings stored under "key"
 * through two preference helpers, then compute free external storage.
 */
package com.normevo.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FenreLorActivity extends Activity{
	String saititle;
	ProgressBar saiprogressBar;
    WebView websiteView;
    TextView textView;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Assigned here because configViews, called next, sets its text.
		layout.addView(textView = new TextView(this));
		setContentView(layout);
		configViews();
		layout.addView(saiprogressBar);
		layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
		initOnclick();
    }

	void configViews() {
		Intent sab = getIntent();
		saititle = sab.getStringExtra("tpl_name");
		// The WebView and progress bar must exist before onCreate adds them to the layout.
		websiteView = new WebView(this);
		textView.setText(saititle);
		textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (websiteView.canGoBack()) {
						websiteView.goBack();
					} else {
						finish();
					}
				}
			});
		saiprogressBar = new ProgressBar(this);
		saiinitDatas();
	}

	void saiinitDatas() {
		Intent sai = this.getIntent();
		String urlsai = sai.getStringExtra("url");
		websiteView.loadUrl(urlsai);
		WebSettings wsaiSittingses = websiteView.getSettings();
		wsaiSittingses.setJavaScriptEnabled(true);
		KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
				@Override
				public void onSoftInputChanged(int height) {
					// Pass the soft keyboard height to the page
					String func = "javascript:setKeyBoardHeight(" + height + ")";
					// The page's return value goes to an empty callback, so nothing is done with
					// it.
					websiteView.evaluateJavascript(func, value -> {
					});
				}
			});
		wsaiSittingses.setCacheMode(WebSettings.LOAD_NO_CACHE);
		websiteView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView webView, int saip) {
					super.onProgressChanged(webView, saip);
					// The bar hides at 100 percent and reappears for any lower value, so later
					// navigations display it again.
					if (saip == 100) {
						saiprogressBar.setVisibility(View.GONE);
					} else {
						if (saiprogressBar.getVisibility() == View.GONE)
							saiprogressBar.setVisibility(View.VISIBLE);
						saiprogressBar.setProgress(saip);
					}
				}
			});
		websiteView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView webView, String url) {
					super.onPageFinished(webView, url);
					// Waits 500 ms before reading the title; if the title is empty, the "tpl_name"
					// text stays.
					textView.postDelayed(() -> {
							if (!TextUtils.isEmpty(webView.getTitle())) {
								textView.setText(webView.getTitle());
							}
						}, 500);
				}
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Because true is returned, this explicit load is what makes links open in
					// place; ".apk" links are also sent to ACTION_VIEW, and any error from that is
					// swallowed.
					view.loadUrl(url);
					if (url.endsWith(".apk")) {
						try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri uri = Uri.parse(url);
							intent.setData(uri);
							startActivity(intent);
						} catch (Exception e) {
						}
						return true;
					}
					return true;
				}
			});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while history exists; otherwise default handling closes
		// the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
			websiteView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    private void initView() {
		List<String> icls = new ArrayList<>();
		SharedPreferences sp = PreferenceManager
			.getDefaultSharedPreferences(this);
		// This is null when "key" was never stored; parsing null or a non-array value throws
		// inside the try and is only logged.
		String saiw = sp.getString("key", null);
		Gson jls = new Gson();
		try {
			JsonParser parser = new JsonParser();
			JsonArray asJsonArray = parser.parse(saiw).getAsJsonArray();
			for (JsonElement jsonElement:asJsonArray) {
				// "cls".getClass() is String.class, so each array element is converted to a
				// String.
				icls.add(jls.fromJson(jsonElement, "cls".getClass()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    private void initData() {
		List<String> iclss = new ArrayList<>();
		String saiw = SPUtils.getInstance().getString("key");
		String result = saiw;
		Gson gson = new Gson();
		// An empty stored value skips parsing; there is no try here, so malformed JSON would throw
		// out of onCreate.
		if (!TextUtils.isEmpty(result)) {
			JsonArray asJsonArray = JsonParser.parseString(result).getAsJsonArray();
			for (JsonElement saidkials:asJsonArray) {
				iclss.add(gson.fromJson(saidkials, "cls".getClass()));
			}
		}
    }

	private void initOnclick() {
		String usetxt="";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			// The Long variants return long values; free bytes = available blocks × block size,
			// e.g. 250000 × 4096 = 1,024,000,000, which Formatter renders with a unit.
			long blockSize = stat.getBlockSizeLong();
			long availableBlocks = stat.getAvailableBlocksLong();
			// usetxt stays empty when external storage is not mounted.
			usetxt = Formatter.formatFileSize(this, availableBlocks * blockSize);
		}
	}

}
