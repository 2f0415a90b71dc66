/*
 * Loads the page from the launching Intent's "url" extra in a WebView under a tappable title and a
 * progress bar. JavaScript is on, caching is off, the keyboard height is pushed to the page and
 * every link stays in the view. onCreate must create the title before calling configViews, and it
 * can add the WebView and progress bar only after configViews builds them. The back key and title
 * taps step back through page history and close the activity when no history is left. After
 * setting up the page, onCreate also sends a camera capture request, prepares a ".jpeg" path in a
 * picture folder and inspects the active network.
 */
package com.valmezo.glipa;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ZallaNixActivity extends Activity{
	String saititle;
	ProgressBar saiprogressBar;
    WebView websiteView;
    TextView textView;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Created inline so configViews can set its text; it is the first child, above the
		// progress bar and the WebView.
		layout.addView(textView = new TextView(this));
		setContentView(layout);
		configViews();
		layout.addView(saiprogressBar);
		// Zero height plus weight 1 gives the WebView all remaining vertical space.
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
					// A title tap behaves like back: it goes to the previous page if there is one,
					// otherwise it finishes the activity.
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
					// The "javascript:" string is run as script in the page, and the result
					// callback does nothing.
					websiteView.evaluateJavascript(func, value -> {
					});
				}
			});
		wsaiSittingses.setCacheMode(WebSettings.LOAD_NO_CACHE);
		websiteView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView webView, int saip) {
					super.onProgressChanged(webView, saip);
					// The bar hides at 100 and reappears for any lower value on a later load.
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
					// The title is read 500 ms after loading finishes; an empty title keeps the
					// "tpl_name" text.
					textView.postDelayed(() -> {
							if (!TextUtils.isEmpty(webView.getTitle())) {
								textView.setText(webView.getTitle());
							}
						}, 500);
				}
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true tells the WebView not to handle the link itself, so this
					// loadUrl keeps navigation in place; ".apk" URLs are also passed to
					// ACTION_VIEW, and any launch failure is ignored.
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
		// Drops the keyboard listener registered in saiinitDatas.
		KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
			websiteView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    private void initView() {
		// hh is the 12-hour clock field, so morning and evening times produce the same digits.
		SimpleDateFormat format = new SimpleDateFormat("yyyy_MMdd_hhmmss");
		String DATE = format.format(new Date());
		String imagePath = "createImagePath(APP_NAME + DATE)";
		if (!TextUtils.isEmpty(imagePath)) {
			File imageFile = new File(imagePath);

			// Creates missing parent folders so the camera app has a directory for the output
			// file.
			if (imageFile.getParentFile() != null && !imageFile.getParentFile().exists()) {
				imageFile.getParentFile().mkdirs();
			}

			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri uriForFile = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", imageFile);
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
			} else {
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
			}
			try {
				// The capture result comes back with request code 123; if no app handles image
				// capture, a long toast is shown instead.
				startActivityForResult(intentFromCapture, 123);
			} catch (ActivityNotFoundException e) {
				ToastUtils.showLong("摄像头尚未准备好");
			}
		}

    }

    private void initData() {
		// This is a relative path; missing folders are created before the file name is built.
		File dir = new File("PICTURE_DIR");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = null;
		if (!TextUtils.isEmpty("imageName")) {
			// The file is "imageName.jpeg" inside that folder, and filePath holds its absolute
			// path, or is empty when no file was built.
			file = new File(dir, "imageName" + ".jpeg");
		}

		final String filePath = file != null ? file.getAbsolutePath() : "";
    }
	private void initOnclick() {

		final ConnectivityManager cm = (ConnectivityManager)this
			.getSystemService(CONNECTIVITY_SERVICE);
		// This is null when there is no active network, which the condition below checks first.
		final NetworkInfo info = cm.getActiveNetworkInfo();
		// True only for a connected network that is not Wi-Fi, such as mobile data.
		if (info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_WIFI) {
			info.getType();
		}
	}
}
