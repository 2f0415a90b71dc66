/*
 * Shows a web page under a tappable title bar, taking the address and the first title from the
 * launching Intent's "url" and "tpl_name" extras. onCreate builds a vertical layout, and
 * configViews then creates the web view and progress bar and calls initWebView, which loads the
 * page and attaches the page clients. Those clients show load progress, replace the title with the
 * page's own after loading, and pass links ending in .apk to another app. The title tap and the
 * back key go back through page history before closing the activity. After the views are set up,
 * onCreate reads the clipboard and a package archive's signing data, and it keeps none of the
 * results.
 */
package com.sybetix.agb;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

public class OvytiudewActivity extends Activity
{
	
	/**
	 * Null until configViews creates it, and the listeners below read it.
	 */
	WebView websiteView;
	TextView textView;
	String title;
	ProgressBar progressBar;
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The TextView is created here because configViews writes into it; progressBar and
		// websiteView are added after configViews because it creates them.
		layout.addView( textView = new TextView(this) );
		setContentView(layout);
		configViews();
		layout.addView(progressBar);
		// Zero height with weight 1 gives the web view all the space left under the title and the
		// progress bar.
		layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		
		initView();
		
		initData();
		
		initOnclick();
		
	}
	
	void configViews()
	{
		title = getIntent().getStringExtra( "tpl_name" );
		websiteView = new WebView(this);
		
		textView.setText( title );
		// The title works as a back button: one step back in page history, or finish() when there
		// is none.
		textView.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				if ( websiteView.canGoBack() )
				{
					websiteView.goBack();
				}
				else
				{
					finish();
				}
			}
		} );
		progressBar = new ProgressBar( OvytiudewActivity.this );
		initWebView();
	}
	
	
	void initWebView()
	{
		String url = getIntent().getStringExtra( "url" );
		websiteView.loadUrl( url );
		WebSettings settings = websiteView.getSettings();
		
		settings.setJavaScriptEnabled( true );
		
		// Sends each keyboard height to the page's setKeyBoardHeight function, so a height of 420
		// runs "javascript:setKeyBoardHeight(420)"; the result callback does nothing.
		KeyboardUtils.registerSoftInputChangedListener( this, new KeyboardUtils.OnSoftInputChangedListener()
		{
			
			@Override
			public void onSoftInputChanged( int height )
			{
				websiteView.evaluateJavascript( "javascript:setKeyBoardHeight(" + height + ")", result->{} );
			}
		} );
		// The cache is never used, so every load goes to the network.
		settings.setCacheMode( WebSettings.LOAD_NO_CACHE );
		websiteView.setWebChromeClient( new WebChromeClient()
		{
			@Override
			public void onProgressChanged( WebView view, int newProgress )
			{
				super.onProgressChanged( view, newProgress );
				// At 100 the bar is hidden; below 100 a hidden bar is shown again and set to the
				// new value, so each new navigation shows progress again.
				if ( newProgress == 100 )
				{
					progressBar.setVisibility( View.GONE );
				}
				else
				{
					if ( progressBar.getVisibility() == View.GONE )
					{
						progressBar.setVisibility( View.VISIBLE );
					}
					progressBar.setProgress( newProgress );
				}
			}
		} );
		websiteView.setWebViewClient( new WebViewClient()
		{
			@Override
			public void onPageFinished( WebView view, String url )
			{
				super.onPageFinished( view, url );
				// The title is checked half a second after the page finishes, and it replaces the
				// shown text only when it is not empty.
				OvytiudewActivity.this.textView.postDelayed( () -> {
					if ( !TextUtils.isEmpty( view.getTitle() ) )
					{
						OvytiudewActivity.this.textView.setText( view.getTitle() );
					}
				}, 500 );
				
			}
			
			@Override
			public boolean shouldOverrideUrlLoading( WebView view, final String url )
			{
				// Every clicked link loads in this web view, and the return value of true keeps
				// WebView from loading it again by itself.
				view.loadUrl( url );
				// An .apk link is also offered to other apps through ACTION_VIEW; any exception,
				// such as no app being able to handle it, is ignored.
				if ( url.endsWith( ".apk" ) )
				{
					try
					{
						Intent intent = new Intent();
						intent.setAction( Intent.ACTION_VIEW );
						intent.setData( Uri.parse( url ) );
						OvytiudewActivity.this.startActivity( intent );
					}
					catch ( Exception ignored )
					{
					}
				}
				return true;
			}
		} );
		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in initWebView and is keyed by this activity's window.
		KeyboardUtils.unregisterSoftInputChangedListener( getWindow() );
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		// Back goes to the previous page while there is one; otherwise the default handling closes
		// the activity.
		if ( keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack() )
		{
			websiteView.goBack();
			return true;
		}
		return super.onKeyDown( keyCode, event );
	}
	
	
	/**
	 * View touch scale value
	 */
	private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.06f;
	/**
	 * View touch alpha value
	 */
	private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.8f;
	/**
	 * View touch dark value
	 */
	private static final float PRESSED_BG_DARK_DEFAULT_VALUE    = 0.9f;
	/**
	 * Background touch alpha value
	 */
	private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE   = 0.9f;
	/**
	 * Tag for adding click shrinkage effect in View
	 */
	private static final int   PRESSED_VIEW_SCALE_TAG           = -1;
	/**
	 * Tag for adding click alpha effect in View
	 */
	private static final int   PRESSED_VIEW_ALPHA_TAG           = -2;
	/**
	 * Tag for adding transparency backup value in View
	 */
	private static final int   PRESSED_VIEW_ALPHA_SRC_TAG       = -3;
	/**
	 * Style that darkens the background color when pressed
	 */
	private static final int   PRESSED_BG_DARK_STYLE            = 5;
	/**
	 * Style that changes the background transparency when pressed
	 */
	private static final int   PRESSED_BG_ALPHA_STYLE           = 4;
	
	
	/**
	 * Init view.
	 */
	private void initView()
	{
		ClipboardManager systemService = (ClipboardManager) Utils.getApp().getSystemService( Context.CLIPBOARD_SERVICE );
		ClipDescription clipDescription = systemService.getPrimaryClipDescription();
		// the clipboard may be empty
		if ( clipDescription == null ) return;
		CharSequence label = clipDescription.getLabel();
	}
	
	
	/**
	 * Init data.
	 */
	private void initData()
	{
		final ClipboardManager clipboardManager = (ClipboardManager)
				Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clipData = clipboardManager.getPrimaryClip();
		// Returns early when there is no primary clip or the clip has no items, so getItemAt(0) is
		// only reached when at least one item exists.
		if (clipData == null || clipData.getItemCount() <= 0) return;
		ClipData.Item item = clipData.getItemAt(0);
		CharSequence text = item.coerceToText(Utils.getApp());
	}
	
	
	/**
	 * Init onclick.
	 */
	private void initOnclick()
	{
		File file = new File( "" );
		PackageManager pm = Utils.getApp().getPackageManager();
		// From API 28 the signing data is requested with GET_SIGNING_CERTIFICATES and read from
		// signingInfo; older versions use the GET_SIGNATURES flag instead.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P )
		{
			PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
			// no package info when the path is not a readable archive
			if (packageInfo == null) return;
			SigningInfo signingInfo = packageInfo.signingInfo;
			// With several signers, the current signers come from getApkContentsSigners; a single
			// signer's certificates, including rotated ones, come from
			// getSigningCertificateHistory.
			if (signingInfo.hasMultipleSigners()) {
				signingInfo.getApkContentsSigners();
			} else {
				signingInfo.getSigningCertificateHistory();
			}
		}
		else
		{
			pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		}
	}
}
