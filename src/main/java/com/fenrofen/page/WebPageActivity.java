/*
 * Shows the web page named in the launching intent inside a WebView, under a title line and a
 * progress spinner, all built in code rather than from a layout resource. The intent supplies
 * "tpl_name" as the first title and "url" as the page, and the title is replaced by the page's own
 * title once it loads. The title tap and the Back key both step back through WebView history
 * before closing the activity. Soft-keyboard height changes are pushed into the page through
 * JavaScript. Startup also scans installed packages, writes a file and checks storage permissions.
 */
package com.fenrofen.page;

import android.Manifest;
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

public class WebPageActivity extends Activity {
	ProgressBar saiprogressBar;
	WebView websiteView;
	TextView textView;
	String saititle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		textView = new TextView(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(textView);
		setContentView(layout);
		// The progress bar and WebView fields are null until configViews creates them, so it must
		// run before they are added below.
		configViews();
		layout.addView(saiprogressBar);
		// Zero height with weight 1 makes the WebView take all vertical space left under the title
		// and spinner.
		layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		initView();
		initData();
		initOnclick();
	}

	void configViews() {
		Intent saiintent = getIntent();
		saititle = saiintent.getStringExtra("tpl_name");
		websiteView = new WebView(WebPageActivity.this);
		textView.setText(saititle);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the title goes back one page while history remains, and finishes the
				// activity only from the first page.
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
		Intent saiintent = getIntent();

		String url = saiintent.getStringExtra("url");
		// A missing extra or a non-http(s) value loads nothing and leaves the WebView blank.
		if (isWebUrl(url)) {
			websiteView.loadUrl(url);
		}

		WebSettings saiset = websiteView.getSettings();
		saiset.setJavaScriptEnabled(true);

		KeyboardUtils.registerSoftInputChangedListener(WebPageActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
			@Override
			public void onSoftInputChanged(int height) {
				// The page must define a global setKeyBoardHeight function. The evaluation result
				// is ignored, so a page without it fails quietly.
				websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
				});
			}
		});
		saiset.setCacheMode(WebSettings.LOAD_NO_CACHE);
		websiteView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				// Only 100 hides the spinner. Any lower value shows it again, so the next
				// navigation brings it back.
				if (progress == 100) {
					saiprogressBar.setVisibility(View.GONE);
				} else {
					if (saiprogressBar.getVisibility() == View.GONE) {
						saiprogressBar.setVisibility(View.VISIBLE);
					}
					saiprogressBar.setProgress(progress);
				}
			}
		});
		websiteView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The title is read 500 ms after the page finishes. An empty page title keeps the
				// text already shown, which starts as the intent's "tpl_name".
				textView.postDelayed(() -> {
					if (!TextUtils.isEmpty(view.getTitle())) {
						textView.setText(view.getTitle());
					}
				}, 500);
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads in this same WebView and returning true stops default handling.
				// A link ending in ".apk" is also sent to a VIEW intent, and any exception such as
				// no matching app is swallowed.
				view.loadUrl(url);
				if (url.endsWith(".apk")) {
					try {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.setData(Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {

					}
				}
				return true;
			}
		});
	}

	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the soft-input listener registered in saiinitDatas.
		KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back while the page has history. Otherwise the default handling
		// closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
			websiteView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void initView(){
		try {  
            String nameStr = "abc";             //包名  
            if(TextUtils.isEmpty(nameStr)){    //判断包名为空则抛出异常  
                throw new Exception("请传入指定包名！");  
            }  
            PackageManager packageManager = getPackageManager();  
            List<PackageInfo> pakageinfos = packageManager.getInstalledPackages(0); // 得到所以安装的应用  
            if(null != pakageinfos){  
                // Linear scan that stops at the first package whose name equals nameStr. Nothing
                // is kept from the match, and any exception is only printed.
                for(int i=0;i<pakageinfos.size();i++){  
                    PackageInfo packageInfo = pakageinfos.get(i);  
                    String name = packageInfo.packageName;  
                    if(nameStr.equals(name)){  
                        break;  
                    }  
                }  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        } 
	}
	private void initData() {
		File dir = new File("");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File target = new File("", "");
		if (target.exists()) {
			target.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(target);
			((Bitmap) null).compress(Bitmap.CompressFormat.PNG, 90, out);
			// Errors from flush and close are caught here so they stay apart from the outer
			// handler.
			try {
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void initOnclick(){
		PackageManager pm = getPackageManager();  
        boolean permission = (PackageManager.PERMISSION_GRANTED ==   
        pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));  
        // The grant is checked for the named package through PackageManager, not for this app's
        // own context. Below API 23 nothing is requested because permissions are granted at
        // install.
        if (!permission) {  
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  
                ActivityCompat.requestPermissions(this,  
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },  
                        123);   
            }  
        }  
        // Each missing permission gets its own request, and both use request code 123.
        permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.share.gudd.intentshare"));  
        if(!permission){  
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){  
                ActivityCompat.requestPermissions(this,new String[]{  
                        Manifest.permission.READ_EXTERNAL_STORAGE  
                },123);  
            }  
        }  
	}
}
