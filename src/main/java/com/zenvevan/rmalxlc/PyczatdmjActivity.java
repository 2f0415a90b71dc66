/*
 * Hosts a WebView page viewer: the Intent's "url" and "tpl_name" extras set the page and title, a
 * progress bar tracks loading, and Back or a title tap walks page history before closing. onCreate
 * must call configViews before adding the progress bar and WebView, since configViews creates
 * them. After setup it runs three helpers: two parse a JSON array stored under "key" in shared
 * preferences into a list of strings, and one computes free external storage.
 */
package com.zenvevan.rmalxlc;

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

public class PyczatdmjActivity extends Activity {

	String saititle;
	TextView textView;
	WebView websiteView;
	ProgressBar saiprogressBar;
	
	@Override protected void onCreate(Bundle save) {
		super.onCreate(save);
		textView = new TextView(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(textView);
		setContentView(layout); 
		// Creates saiprogressBar and websiteView, so it has to precede the addView calls that use
		// them.
		configViews(); 
		layout.addView(saiprogressBar);
		layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		initView();
		initData();
		initOnclick();
	}

	 void configViews() {
		Intent typeIntent = getIntent();
		saititle = typeIntent.getStringExtra("tpl_name");
		websiteView = new WebView(this);
		textView.setText(saititle);
		
		textView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				if (websiteView.canGoBack()) {
					websiteView.goBack();
				}else{
					finish();
				}
			}
		});
		saiprogressBar = new ProgressBar(this);

		saiinitDatas();
	}

	 void saiinitDatas() {
        Intent dataIntent = getIntent();
        String saiurlName = dataIntent.getStringExtra("url");
		websiteView.loadUrl(saiurlName);
		WebSettings webSetting = websiteView.getSettings();
		webSetting.setJavaScriptEnabled(true);

		KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
			@Override public void onSoftInputChanged(int height) {
				// Sends each soft-keyboard height to the page's setKeyBoardHeight function; the
				// listener is removed in onDestroy.
				websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
				});
			}
		});
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		websiteView.setWebChromeClient(new WebChromeClient(){
			@Override public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Hides the bar at 100 and reshows and updates it for any lower progress, so each
				// new load shows it again.
				if (newProgress == 100) {
					saiprogressBar.setVisibility(View.GONE);
				}else{
					if (saiprogressBar.getVisibility() == View.GONE) {
						saiprogressBar.setVisibility(View.VISIBLE);
					}
					saiprogressBar.setProgress(newProgress);
				}
			}
		});
		websiteView.setWebViewClient(new WebViewClient(){
			@Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms before taking the page title, keeping the Intent title if the
                // page's is empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

			// Keeps all navigation in this WebView by loading the URL and returning true; .apk
			// URLs are also offered to ACTION_VIEW, with start failures swallowed.
			@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				if (url.endsWith(".apk")) {
					try {
						Intent saiintent = new Intent();
						saiintent.setAction(Intent.ACTION_VIEW);
						saiintent.setData(Uri.parse(url));
						startActivity(saiintent);
					} catch (Exception e) {
					}
				}
				return true;
			}
		});
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
	}

	@Override public boolean onKeyDown(int code, KeyEvent key) {
		if (code == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
			websiteView.goBack();
			return true;
		}
		return super.onKeyDown(code, key);
	}

	private void initView() {
		List<String> list = new ArrayList<>();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Null when the key is absent; that case, malformed JSON, or a non-array value all end in
		// the catch below, leaving list as far as it got.
		String json = preferences.getString("key", null);
		try {
			Gson gson = new Gson();
			JsonParser parser = new JsonParser();
			JsonArray array = parser.parse(json).getAsJsonArray();
			for (JsonElement clsJson : array) {
				// "cls".getClass() is String.class, so each array element is deserialized as a
				// String.
				list.add(gson.fromJson(clsJson, "cls".getClass()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		List<String> list = new ArrayList<>();
		SPUtils spUtils = SPUtils.getInstance();
		String json = spUtils.getString("key");
		// Guards only an empty or absent value; malformed JSON or a non-array value has no catch
		// here and is thrown out of onCreate.
		if (TextUtils.isEmpty(json)) {
			return;
		} 
		Gson gson = new Gson();
		JsonArray array = JsonParser.parseString(json).getAsJsonArray();
		for (JsonElement clsJson : array) {
			list.add(gson.fromJson(clsJson, "cls".getClass()));
		}
	}

	private void getSDAvailaleStorage() {
		// Measures only while external storage is mounted; otherwise the method does nothing.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSizeLong();  
			long availCount = sf.getAvailableBlocksLong();
			// Free bytes are block size times available blocks, e.g. 4096 * 1000 = 4,096,000;
			// formatFileSize then turns that into a readable size string.
			long length = blockSize * availCount;
			String.valueOf(Formatter.formatFileSize(this,length));
		}
	}

	private void initOnclick() {
		getSDAvailaleStorage();
	}
}
