/*
 * Hosts a full-screen page from the launching Intent's "url" extra under a tappable title bar and
 * a progress bar, stacked vertically. onCreate must create the title TextView before calling
 * configViews, because configViews sets its text and builds the WebView and progress bar that
 * onCreate adds afterwards. saiinitDatas sets up the WebView: it enables JavaScript, turns off
 * caching, forwards the keyboard height to the page, updates progress and title, and keeps link
 * loads in this view. The back key and title taps both step back through page history and leave
 * the activity only when no history remains. The remaining init methods measure storage or format
 * byte counts.
 */
package com.mimelia.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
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

import java.io.File;
import java.text.DecimalFormat;

public class WebBrowserActivity extends Activity{
	String saititle;
	ProgressBar saiprogressBar;
    WebView websiteView;
    TextView textView;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(textView = new TextView(this));
		setContentView(layout);
		configViews();
		layout.addView(saiprogressBar);
		// Height 0 with weight 1 lets the WebView take all vertical space left after the title and
		// progress bar.
		layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
		initOnclick();
    }

	void configViews() {
		Intent sab = getIntent();
		saititle = sab.getStringExtra("tpl_name");
		websiteView = new WebView(this);
		textView.setText(saititle);
		textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Tapping the title acts as a back button: it goes to the previous page if
					// history exists, otherwise it finishes the activity.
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
		// The listener is tied to this activity's window and is removed in onDestroy; each time
		// the keyboard shows or hides, it reports the new height.
		KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
				@Override
				public void onSoftInputChanged(int height) {
					// Pass the soft keyboard height to the page
					String func = "javascript:setKeyBoardHeight(" + height + ")";
					websiteView.evaluateJavascript(func, value -> {
					});
				}
			});
		wsaiSittingses.setCacheMode(WebSettings.LOAD_NO_CACHE);
		websiteView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView webView, int saip) {
					super.onProgressChanged(webView, saip);
					// Progress runs from 0 to 100; at 100 the bar is hidden, and any lower value
					// shows it again, so a new navigation brings it back.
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
					// The title is read 500 ms after the page finishes; an empty or null title
					// leaves the current text, which starts as the "tpl_name" extra.
					textView.postDelayed(() -> {
							if (!TextUtils.isEmpty(webView.getTitle())) {
								textView.setText(webView.getTitle());
							}
						}, 500);
				}
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true stops the WebView's own handling, so this explicit loadUrl is
					// what keeps every link inside this view; ".apk" URLs are also offered to
					// other apps through ACTION_VIEW, and any failure to start one is ignored.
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
		// Removes the soft-input listener registered in saiinitDatas so it stops calling into this
		// activity's WebView.
		KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key walks page history first and falls through to default handling,
		// which closes the activity, only when there is no history.
		if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
			websiteView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    private void initView() {

		// Used bytes = (total blocks - available blocks) × block size, computed only when external
		// storage is mounted; e.g. 1000 total, 400 available and 4096-byte blocks give 2,457,600
		// bytes.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			long totalBlocks = stat.getBlockCount();
			String string = Formatter
				.formatFileSize(this, (totalBlocks - availableBlocks) * blockSize);
		}

    }
	private void initData() {
		// 123213 / 1024 = 120.325..., which the "#.00" pattern rounds to "120.33", giving
		// "120.33KB".
		double diskTotalSpace = 123213 / 1024d;
		DecimalFormat decimalFormat = new DecimalFormat("#.00");

		String format = decimalFormat.format(diskTotalSpace) + "KB";

	}
	private void initOnclick() {

		File external = Environment.getExternalStorageDirectory();
		// Builds the "eyepetizers" path under external storage and checks whether it exists; the
		// size formatted below is the fixed 12313.
		String aisp = external.getPath() + File.separator + "eyepetizers";
		File offlineDir = new File(aisp);
		boolean exists = offlineDir.exists();
		long allSpace = 0;
		try {
			allSpace = 12313;
			formetFileSize(allSpace);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Picks the largest unit the value reaches in steps of 1024 and formats it with two decimals:
	 * 12313 is at least 1024 but under 1048576, and 12313 / 1024 gives "12.02KB". 500 gives
	 * "500.00B", 0 returns "0B" early, and negative input falls into the byte branch, e.g. -5
	 * gives "-5.00B".
	 */
	public String formetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        String wrongSize = "0B";
        if (fileS == 0) {
            return wrongSize;
        }
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }
}
