package com.fenvatia.xie;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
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

public class SicgActivity extends Activity {

	TextView textView;
	WebView websiteView;
	ProgressBar saiprogressBar;
	String saititle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		textView = new TextView(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(textView);
		setContentView(layout);
		configViews();
		layout.addView(saiprogressBar);
		layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		initView();
		initData();
		initOnclick();

	}

	void configViews() {

		saititle = getIntent().getStringExtra("tpl_name");

		// website
		websiteView = new WebView(this);

		textView.setText(saititle);

		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (websiteView.canGoBack()) {
					websiteView.goBack();
				} else {
					finish();
				}
			}
		});

		// progress
		saiprogressBar = new ProgressBar(this);

		saiinitDatas();
	}

	/**
	 * 加载网页数据
	 */
	void saiinitDatas() {

		// data
		String url = getIntent().getStringExtra("url");
		// set url
		websiteView.loadUrl(url);

		// config webView
		WebSettings settings = websiteView.getSettings();
		// js
		settings.setJavaScriptEnabled(true);

		// keyboard
		KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {

			@Override
			public void onSoftInputChanged(int height) {
				websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")",
						new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String value) {

							}
						});
			}
		});

		// disable cache
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// setChromeClient
		websiteView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (newProgress == 100) {
					saiprogressBar.setVisibility(View.GONE);
				} else {
					if (saiprogressBar.getVisibility() == View.GONE) {
						saiprogressBar.setVisibility(View.VISIBLE);
					}
					// 设置加载进度条
					saiprogressBar.setProgress(newProgress);
				}
			}

		});

		// setClient
		websiteView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(final WebView view, String url) {
				super.onPageFinished(view, url);
				textView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!TextUtils.isEmpty(view.getTitle())) {
							textView.setText(view.getTitle());
						}
					}
				}, 500);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				view.loadUrl(url);
				if (url.endsWith(".apk")) {
					try {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						startActivity(intent);
					} catch (Exception e) {
						;
					}
				}

				return true;
			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// clear mem
		KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 是否触发按键为back键
		if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
			// 返回键退回
			websiteView.goBack();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initView() {
		new SimpleDateFormat("yyyy_MMdd_hhmmss")
				.format(new Date());

		if (!TextUtils.isEmpty("createImagePath(APP_NAME + DATE)")) {
			File file = new File("createImagePath(APP_NAME + DATE)");
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.putExtra("output", FileProvider.getUriForFile(SicgActivity.this, "FILE_CONTENT_FILEPROVIDER", file));
			} else {
				intent.putExtra("output", Uri.fromFile(file));
			}
			try {
				startActivityForResult(intent, 123);
			} catch (ActivityNotFoundException e) {
				ToastUtils.showLong("摄像头尚未准备好");
			}
		}
	}


	private void initData() {
		File dir = new File("PICTURE_DIR");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File newFile = null;
		if (!TextUtils.isEmpty("imageName")) {
			newFile = new File("PICTURE_DIR", "imageName.jpeg");
		}
		if (newFile != null) {
			newFile.getAbsolutePath();
		}
	}

	private void initOnclick() {

		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return;
		}
		// not on wifi
		if (info.getType() != ConnectivityManager.TYPE_WIFI) {
			info.getType();
		}

	}

}
