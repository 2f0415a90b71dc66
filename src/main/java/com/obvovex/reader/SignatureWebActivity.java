/*
 * Shows one web page in a WebView whose URL comes from the intent's "url" extra and whose starting
 * header text comes from "tpl_name". onCreate first puts the header into a vertical layout and
 * sets it as content. It then calls configViews, which builds the WebView and progress bar and has
 * saiinitDatas load the page and attach clients, and only then adds those views to the layout.
 * Through the shared view fields, load progress drives the bar, finished pages retitle the header,
 * and a header tap or the back key steps back through history before closing. The last three init
 * calls read the clipboard and ask the package manager for an APK archive's signing info.
 */
package com.obvovex.reader;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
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

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;

public class SignatureWebActivity extends Activity {
    private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.9F;
    private static final int PRESSED_BG_ALPHA_STYLE = 4;
    private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.9F;
    private static final int PRESSED_BG_DARK_STYLE = 5;
    private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8F;
    private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -3;
    private static final int PRESSED_VIEW_ALPHA_TAG = -2;
    private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06F;
    private static final int PRESSED_VIEW_SCALE_TAG = -1;
    ProgressBar saiprogressBar;
    String saititle;
    TextView textView;
    WebView websiteView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Created first because configViews writes this view's text and listener.
		this.textView = new TextView(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(textView);
		setContentView(layout);
		configViews();
		// The progress bar and WebView come into existence in configViews, so adding them earlier
		// would pass null to addView.
		layout.addView(saiprogressBar);
		// Zero height plus weight 1 stretches the WebView over whatever height the header and bar
		// leave.
		layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		initView();
        initData();
        initOnclick();
	}
	
	void configViews()
	{
		this.saititle = getIntent().getStringExtra("tpl_name");
        this.websiteView = new WebView(this);
        this.textView.setText(this.saititle);
        // The header works as a back button: it goes back one page while history exists, otherwise
        // it finishes the activity.
        this.textView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				if (SignatureWebActivity.this.websiteView.canGoBack())
				{
					SignatureWebActivity.this.websiteView.goBack();
					return;
				}
				SignatureWebActivity.this.finish();
			}
		});
        this.saiprogressBar = new ProgressBar(this);
        // Loading begins here, while the WebView is not yet attached to the layout.
        this.saiinitDatas();
	}
	
	void saiinitDatas()
	{
		// With no "url" extra this is null and is passed to loadUrl unchanged.
		String log = getIntent().getStringExtra("url");
        this.websiteView.loadUrl(log);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
			@Override
			public void onSoftInputChanged(int height) {
				// pass the soft keyboard height on to the page
				String js = "javascript:setKeyBoardHeight(" + (height) + ")";
				// A 400-pixel keyboard produces "javascript:setKeyBoardHeight(400)", which expects
				// that function on the page. The result callback ignores the value.
				websiteView.evaluateJavascript(js, value->{});
			}
		});
        // LOAD_NO_CACHE makes every request go to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
        	public void onProgressChanged(WebView view, int progress) 
			{
				super.onProgressChanged(view, progress);
				// For example, 60 re-shows a hidden bar and sets it to 60, and 100 hides it again.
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
				// Reading the title is delayed by 500 ms. An empty or null title leaves the header
				// unchanged.
				textView.postDelayed(new Runnable() {
					public void run() {
						if (!TextUtils.isEmpty(webview.getTitle())) {
							textView.setText(webview.getTitle());
						}
					}
				}, 500);
			}

			// Navigation stays in this WebView because the URL is loaded here and true is
			// returned.
			public boolean shouldOverrideUrlLoading(WebView webview, String url) 
			{
				webview.loadUrl(url);
				// The match is case-sensitive. A ".apk" link is additionally offered to other apps
				// via ACTION_VIEW, with any exception from the launch swallowed.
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
		// Removes the keyboard listener that saiinitDatas registered for this activity's window.
		KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// While the WebView has history, back moves one page back and consumes the key. Otherwise
		// the default handling closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.websiteView.canGoBack()))
		{
			this.websiteView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    
    private void initView()
    {
        // Reads through the application context. getPrimaryClipDescription returns null for an
        // empty clipboard, hence the check.
        ClipboardManager cm = (ClipboardManager) Utils.getApp().getSystemService(Activity.CLIPBOARD_SERVICE);
        ClipDescription description = cm.getPrimaryClipDescription();
        if (description != null)
        {
            CharSequence label = description.getLabel();
        }
    }
    
    
    private void initData()
    {
        ClipboardManager cmb = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = cmb.getPrimaryClip();
        
        // Both conditions are needed: a clip may be absent, or present with zero items.
        if (clipData != null && clipData.getItemCount() > 0) 
        {
            ClipData.Item item = clipData.getItemAt(0);
            // coerceToText yields the item's text, falling back to a text form of its URI or
            // intent.
            CharSequence text = item.coerceToText(Utils.getApp());
        }
    }
    
    
    
    private void initOnclick()
    {
        // An empty path becomes the process working directory once made absolute.
        File apkFile = new File("");
        PackageManager pm = Utils.getApp().getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) 
        {
            // GET_SIGNING_CERTIFICATES fills signingInfo. A path that is not a readable APK yields
            // null.
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            if (packageInfo != null)
            {
                SigningInfo signInfo = packageInfo.signingInfo;
                Signature[] sigs;
                // Several signers are read from getApkContentsSigners. A single signer's rotation
                // lineage comes from getSigningCertificateHistory.
                if (signInfo.hasMultipleSigners()) 
                {
                    sigs = signInfo.getApkContentsSigners();
                } 
                else 
                {
                    sigs = signInfo.getSigningCertificateHistory();
                }
            }
        } 
        else 
        {
            // Before API 28 (P), GET_SIGNATURES is the flag that requests signatures.
            pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        }
    }

}
