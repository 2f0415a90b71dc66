/*
 * Shows one WebView page from the URL in the launching intent, with the same title bar, spinner,
 * back navigation and keyboard-height bridge as its sibling activity. onCreate builds the layout,
 * and configViews creates the views and loads the page before they are added to that layout. After
 * that, initView scans the installed packages for a fixed name. initData prepares an output file
 * and writes a bitmap into it as PNG. initOnclick checks the storage permissions of a fixed other
 * package and, when they are missing, requests them for this activity. Every failure in these
 * helpers is logged and swallowed, so onCreate always finishes.
 */
package com.vallarex.kuxyz;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.KeyboardUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class RornActivity extends Activity{

	WebView websiteView;

	/**
	 * 动态设置标题
	 */
	TextView textView;
	/**
	 * 标题
	 */
	String saititle;

	ProgressBar saiprogressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		//以下即为加载网页的代码
		textView=new TextView(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(textView);
		setContentView(layout);
		configViews();
		layout.addView(saiprogressBar);
		// Weight 1 with height 0 lets the WebView fill the space below the title and spinner.
		layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		initView();
		initData();
		initOnclick();
	}


	void configViews() {
		// The "tpl_name" extra sets the initial title, and the page title replaces it once loaded.
		saititle = getIntent().getStringExtra("tpl_name");
		websiteView = new WebView(this);

		textView.setText(saititle);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//返回上一网页的代码
				if (websiteView.canGoBack()) {
					websiteView.goBack();
				} else{
					finish();
				}
			}
		});

		saiprogressBar = new ProgressBar(this);

		saiinitDatas();
	}

	void saiinitDatas() {
		//接收传递过来的url
		String baseUrl = getIntent().getStringExtra("url");
		websiteView.loadUrl(baseUrl);

		WebSettings settings = websiteView.getSettings();
		settings.setJavaScriptEnabled(true);

		KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
			@Override
			public void onSoftInputChanged(int height) {
				// Forwards every keyboard height change to the page's setKeyBoardHeight function,
				// and the return value is discarded.
				websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")",value-> {

				});
			}
		});

		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		websiteView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Hides the spinner at 100 and reshows it when a new load reports less.
				if (newProgress == 100) {
					saiprogressBar.setVisibility(View.GONE);
				} else {
					if (saiprogressBar.getVisibility() == View.GONE) {
						saiprogressBar.setVisibility(View.VISIBLE);
					}
					saiprogressBar.setProgress(newProgress);
				}
			}
		});

		websiteView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// The 500 ms delay before reading the title applies on every page finish, and a
				// null or empty title leaves the old text.
				textView.postDelayed(() -> {
					if (!TextUtils.isEmpty(view.getTitle())) {
						textView.setText(view.getTitle());
					}
				}, 500);

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// All links stay inside this WebView, and ".apk" links are also offered to other
				// apps through ACTION_VIEW, with failures ignored.
				view.loadUrl(url);
				if(url.endsWith(".apk")) {
					try {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.setData(Uri.parse(url));
						startActivity(intent);
					}catch(Exception ex) {

					}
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

	/**
	 * 通过设置回退拦截，判断当前WebView是否可以返回上一页，如果可以，则返回上一页。否则就退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//假如是返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
			// Consumes the back key only while history exists.
			websiteView.goBack();
			return true;
		} else

			return super.onKeyDown(keyCode, event);
	}


	private void initView() {
		try {
			String packageName = "abc";
			if (TextUtils.isEmpty(packageName)) {
				// The empty-name check throws into the catch below, which only logs it.
				throw new Exception("请传入指定包名！");
			}
			PackageManager pm = getPackageManager();
			// The loop returns on the first package whose name matches, and neither outcome is
			// reported to the caller.
			List<PackageInfo> pinfo = pm.getInstalledPackages(0);
			if (pinfo != null) {
				for (int i = 0; i < pinfo.size(); i++) {
					String pn = pinfo.get(i).packageName;
					if (packageName.equals(pn)) {
						return;
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	private void initData(){
		File path = new File("");
		if (!path.exists()) {
			path.mkdirs();
		}
		File file = new File("", "");
		if (file.exists()) {
			file.delete();
		}
		// Any exception while opening or writing is printed and swallowed.
		try {
			FileOutputStream fos = new FileOutputStream(file);
			Bitmap resource = null;
			// PNG is lossless, so the quality value 90 has no effect on the output.
			resource.compress(Bitmap.CompressFormat.PNG, 90, fos);
			try {
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initOnclick(){
		PackageManager pm = getPackageManager();
		boolean permission = true;
		// checkPermission asks whether the named package, not this app, holds the permission.
		int permissionD = pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare");
		if (permissionD != PackageManager.PERMISSION_GRANTED) {
			permission=false;
		}
		// Runtime requests only apply from API 23, where dangerous permissions are granted at run
		// time; both requests use request code 123.
		if (!permission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 123);
		}
		// The flag is reset so that a missing write permission does not also force the read
		// request.
		permission = true;
		permissionD = pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare");
		if (permissionD != PackageManager.PERMISSION_GRANTED) {
			permission=false;
		}
		if (!permission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 123);
		}
	}
}
