/*
 * Shows a web page under a tappable title bar, taking the page address and the first title from
 * the launching Intent's "url" and "tpl_name" extras. onCreate builds a vertical layout,
 * configViews creates the web view and progress bar and wires the title, and initWebView loads the
 * page and attaches clients. Those clients drive the progress bar, swap in the page's own title
 * once loading ends, and hand links ending in .apk to another app. The title tap and the back key
 * both step back through the web view's history first, and close the activity only when there is
 * none. The soft-keyboard listener registered during setup is removed in onDestroy.
 */
package com.selvozo.ejxhu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PrtcnctnuActivity extends Activity
{
	
	/**
	 * Created in configViews rather than declared with the layout, so this and progressBar stay
	 * null until configViews has run.
	 */
	WebView websiteView;
	TextView textView;
	/**
	 * Holds the "tpl_name" extra; when the extra is absent this is null and the TextView shows
	 * empty text.
	 */
	String title;
	ProgressBar progressBar;
	private static final String LINE_SEP = System.getProperty( "line.separator" );
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The TextView must exist before configViews runs, because configViews sets its text and
		// click listener on it.
		layout.addView( textView = new TextView(this) );
		setContentView(layout);
		configViews();
		// Added only after configViews because that method creates both the progress bar and the
		// web view.
		layout.addView(progressBar);
		// A height of 0 with weight 1 lets the web view take all the vertical space left below the
		// title and the progress bar.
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
		// A tap on the title does the same as the back key: it goes back one page while there is
		// history, and otherwise closes the activity.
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
		progressBar = new ProgressBar( PrtcnctnuActivity.this );
		initWebView();
	}
	
	
	void initWebView()
	{
		String url = getIntent().getStringExtra( "url" );
		websiteView.loadUrl( url );
		WebSettings settings = websiteView.getSettings();
		
		settings.setJavaScriptEnabled( true );
		
		// Each soft-keyboard height change is passed to the page's setKeyBoardHeight function,
		// which the loaded page has to define; a height of 600 runs
		// "javascript:setKeyBoardHeight(600)", and the empty callback drops the result.
		KeyboardUtils.registerSoftInputChangedListener( this, new KeyboardUtils.OnSoftInputChangedListener()
		{
			
			@Override
			public void onSoftInputChanged( int height )
			{
				websiteView.evaluateJavascript( "javascript:setKeyBoardHeight(" + height + ")", result->{} );
			}
		} );
		// LOAD_NO_CACHE makes every load fetch from the network instead of reusing cached
		// responses.
		settings.setCacheMode( WebSettings.LOAD_NO_CACHE );
		websiteView.setWebChromeClient( new WebChromeClient()
		{
			@Override
			public void onProgressChanged( WebView view, int newProgress )
			{
				super.onProgressChanged( view, newProgress );
				// Progress 100 means the page is complete, so the bar is hidden; any lower value
				// shows a hidden bar again, so a new navigation after a finished page brings it
				// back.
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
				// The page title is read 500 ms after loading finishes; when it is empty, the text
				// already shown (the "tpl_name" value or an earlier page title) stays.
				PrtcnctnuActivity.this.textView.postDelayed( () -> {
					if ( !TextUtils.isEmpty( view.getTitle() ) )
					{
						PrtcnctnuActivity.this.textView.setText( view.getTitle() );
					}
				}, 500 );
				
			}
			
			@Override
			public boolean shouldOverrideUrlLoading( WebView view, final String url )
			{
				// Every link is loaded in this same web view, and returning true stops WebView
				// from handling the navigation a second time.
				view.loadUrl( url );
				// For a URL ending in .apk, an ACTION_VIEW intent is also sent; if no app can take
				// it, the exception is swallowed and the web view stays as it is.
				if ( url.endsWith( ".apk" ) )
				{
					try
					{
						Intent intent = new Intent();
						intent.setAction( Intent.ACTION_VIEW );
						intent.setData( Uri.parse( url ) );
						PrtcnctnuActivity.this.startActivity( intent );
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
		// Removes the keyboard listener that initWebView registered on this activity's window.
		KeyboardUtils.unregisterSoftInputChangedListener( getWindow() );
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		// The back key walks the web view's history; only when nothing is left does the default
		// handling run and close the activity.
		if ( keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack() )
		{
			websiteView.goBack();
			return true;
		}
		return super.onKeyDown( keyCode, event );
	}
	
	
	/**
	 * Init view.
	 */
	private void initView()
	{
		File file = new File( "" );
		// 通过BufferedInputStream读取本地文件
		InputStream bis = null;
		try
		{
			bis = new BufferedInputStream( new FileInputStream( file ) );
			byte[] byteArray = new byte[24];
			int len = bis.read( byteArray );
			if ( len != -1 )
			{
				byte[] data = new byte[len];
				System.arraycopy( byteArray, 0, data, 0, len );
			}
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		finally
		{
			if ( bis != null )
			{
				try
				{
					bis.close();
				}
				catch ( IOException e )
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * Init data.
	 */
	private void initData()
	{
	}
	
	
	/**
	 * Init onclick.
	 */
	private void initOnclick()
	{
		File file = new File( "" );
		InputStream bis = null;
		try
		{
			bis = new BufferedInputStream( new FileInputStream( file ) );
			byte[] byteArray = new byte[1024];
			
			if ( LINE_SEP.endsWith( "\n" ) )
			{
				int len;
				while ( ( len = bis.read( byteArray, 0, 1024 ) ) != -1 )
				{
					for ( int i = 0; i < len; i++ )
					{
						byte code = byteArray[i];
					}
				}
			}
			else
			{
				int len;
				while ( ( len = bis.read( byteArray, 0, 1024 ) ) != -1 )
				{
					for ( int i = 0; i < len; i++ )
					{
						byte code = byteArray[i];
					}
				}
			}
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		finally
		{
			if ( bis != null )
			{
				try
				{
					bis.close();
				}
				catch ( IOException e )
				{
					e.printStackTrace();
				}
			}
		}
	}
}
