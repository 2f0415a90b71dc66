/*
 * Shows one web page in a WebView, taking its URL from the launching intent's "url" extra and its
 * starting header text from "tpl_name". onCreate creates the header TextView first. It then calls
 * configViews, which stacks the header, a ProgressBar and the WebView, and saiinitDatas, which
 * loads the page and attaches the clients, before running initView, initData and initOnclick in
 * turn. The three view fields are shared state: the chrome client drives the progress bar, the
 * view client swaps the header for the page title, and both a header tap and the back key step
 * back through page history before closing the screen. The keyboard listener registered during
 * setup is removed in onDestroy.
 */
package com.evravex.viewer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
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

public class ZallaNixActivity extends Activity {
    /**
     * Created in configViews, so it is null until that runs. It is hidden when loading reaches 100
     * percent and shown again for the next load.
     */
    ProgressBar saiprogressBar;
    /**
     * Null when the intent has no "tpl_name" extra, in which case the header starts with no text.
     */
    String saititle;
    TextView textView;
    /**
     * Created in configViews. Every callback below reaches it through this field, so it must exist
     * before saiinitDatas runs.
     */
    WebView websiteView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must be created before configViews, which sets this view's text and click listener.
		this.textView = new TextView(this);
		configViews();
		initView();
        initData();
        initOnclick();
	}
	
	void configViews()
	{
		this.saititle = getIntent().getStringExtra("tpl_name");
        this.websiteView = new WebView(this);
        this.textView.setText(this.saititle);
        // A tap on the header acts as an in-page back button: one history step per tap, closing
        // the screen only when there is no history left.
        this.textView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				if (ZallaNixActivity.this.websiteView.canGoBack())
				{
					ZallaNixActivity.this.websiteView.goBack();
					return;
				}
				ZallaNixActivity.this.finish();
			}
		});
        this.saiprogressBar = new ProgressBar(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(this.textView);
        layout.addView(this.saiprogressBar);
        // The WebView fills the width. It is added last so it sits below the header and the
        // progress bar.
        layout.addView(this.websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        // Runs last because it needs both websiteView and saiprogressBar to exist already.
        this.saiinitDatas();
	}
	
	void saiinitDatas()
	{
		// A missing extra gives null, which is passed straight to loadUrl.
		String log = getIntent().getStringExtra("url");
        this.websiteView.loadUrl(log);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Registered against this activity. onDestroy removes it through getWindow().
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
			@Override
			public void onSoftInputChanged(int height) {
				// pass the soft keyboard height on to the page
				String js = "javascript:setKeyBoardHeight(" + (height) + ")";
				// For a keyboard height of 300 this runs "javascript:setKeyBoardHeight(300)", so
				// the page must define that function. The returned value is dropped by the empty
				// callback.
				websiteView.evaluateJavascript(js, value->{});
			}
		});
        // With LOAD_NO_CACHE every load goes to the network rather than using a cached copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
        	public void onProgressChanged(WebView view, int progress) 
			{
				super.onProgressChanged(view, progress);
				// Progress runs from 0 to 100. For example, 40 makes a hidden bar visible again
				// and sets it to 40, while 100 hides it.
				if (progress == 100)
				{
					saiprogressBar.setVisibility(View.GONE);
				}
				else
				{
					if (saiprogressBar.getVisibility() == View.GONE) {
						saiprogressBar.setVisibility(View.VISIBLE);
					}
					saiprogressBar.setProgress(progress);
				}
			}
		});
        websiteView.setWebViewClient(new WebViewClient() {
        	public void onPageFinished(WebView webview, String url) 
			{
				super.onPageFinished(webview, url);
				// Waits 500 ms before reading the title. A null or empty title leaves the previous
				// header text in place.
				textView.postDelayed(new Runnable() {
					public void run() {
						if (!TextUtils.isEmpty(webview.getTitle())) {
							textView.setText(webview.getTitle());
						}
					}
				}, 500);
			}

			// Each link is loaded by this same WebView, and returning true keeps the system from
			// also handling it.
			public boolean shouldOverrideUrlLoading(WebView webview, String url) 
			{
				webview.loadUrl(url);
				// The check is case-sensitive, so a link ending in ".APK" is not matched. A
				// matching link is also offered to other apps through ACTION_VIEW, and any failure
				// there, including no app to handle it, is swallowed.
				if (url.endsWith(".apk"))
				{
					try
					{
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.setData(Uri.parse(url));
						startActivity(intent);
					}
					catch (Exception ignored)
					{

					}
				}
				return true;
			}
		});
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first steps through WebView history. On the first page it falls through to the
		// default handling, which closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.websiteView.canGoBack()))
		{
			this.websiteView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    
    private void initView()
    {
        // The pattern uses hh, a 12-hour clock, so morning and evening times share the same
        // digits.
        SimpleDateFormat sft = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        String DATE = sft.format(new Date());
        String imagePath = "createImagePath(APP_NAME + DATE)";
        if (!TextUtils.isEmpty(imagePath)) 
        {
            File imageFile = new File(imagePath);

            // Missing parent directories are created so the camera app has a place to write the
            // file.
            if (imageFile.getParentFile() != null && !imageFile.getParentFile().exists()) 
            {
                imageFile.getParentFile().mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) 
            {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
            else 
            {//小于7.0
                // Below API 24 a plain file URI can still be passed to the camera app.
                uri = Uri.fromFile(imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
            try 
            {
                // Request code 123 identifies this capture when its result comes back.
                startActivityForResult(intent, 123);
            }
            catch (ActivityNotFoundException e) 
            {
                // Shown when no installed app handles ACTION_IMAGE_CAPTURE, instead of letting the
                // exception escape.
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }
    
    
    private void initData()
    {
        // A relative path resolves against the process working directory, not app storage.
        File directory = new File("PICTURE_DIR");
        if(!directory.exists()) 
        {
            directory.mkdirs();
        }
        File directory1 = null;
        String imageName = "imageName";
        if(!TextUtils.isEmpty(imageName)) 
        {
            // imageName is a non-empty literal, so this branch always runs and directory1 is never
            // null below.
            directory1 = new File("PICTURE_DIR", imageName + ".jpeg");
        }
        
        final String imagePath = (null != directory1) ? directory1.getAbsolutePath() : "";
    }
    
    
    
    private void initOnclick()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) 
            getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which the null check
        // below covers.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected()) 
        {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) 
            {
            } 
            else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) 
            {
            }
        }
    }

}
