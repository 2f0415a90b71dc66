/*
 * Shows a web page in a full-screen WebView, with a tappable title bar and a progress bar stacked
 * above it. The URL comes from the "url" intent extra and the starting title from "tpl_name".
 * onCreate lays out the views, calls configViews to build and wire the WebView, then runs three
 * helpers that read a file through a BufferedInputStream. The title tap and the back key share
 * WebView history, and the soft-keyboard listener registered at setup is removed in onDestroy.
 */
package com.ralvelio.zmb;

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

public class HdwxActivity extends Activity {
	/**
	 * This holds the line separator from the "line.separator" system property, which initOnclick
	 * uses to choose a read branch.
	 */
	private static final String LINE_SEP = System.getProperty("line.separator");  //换行符

    String saititle;
	TextView textView;
	ProgressBar saiprogressBar;
	WebView websiteView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// textView is created inline here, so configViews can set its text and click listener.
		layout.addView(textView = new TextView(this));
		setContentView(layout);
		// configViews creates saiprogressBar and websiteView, so they are added to the layout only
		// after that call; the three helpers run once the layout is complete.
		configViews(); layout.addView(saiprogressBar); layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)); initView(); initData(); initOnclick();
	}
	
	void configViews(){
		this.saititle = getIntent().getStringExtra("tpl_name");
		this.websiteView = new WebView(this);
		this.textView.setText(this.saititle);
		this.textView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					if(websiteView.canGoBack()){
						websiteView.goBack();
					}else{ finish(); }
				}
		});
		this.saiprogressBar = new ProgressBar(this);
		saiinitDatas();
	}
	
	void saiinitDatas(){
		String url = getIntent().getStringExtra("url");
		this.websiteView.loadUrl(url);
		WebSettings settings = this.websiteView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Each soft-keyboard change passes its height to the page's setKeyBoardHeight function,
		// and the script result is ignored.
		KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
	            @Override
				public void onSoftInputChanged(int height) {
	            	websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")", result -> { });
				}
		});
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		this.websiteView.setWebChromeClient(new WebChromeClient(){
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					// Hiding the bar at 100 and showing it again below that makes it reappear for
					// each new page load.
					if(newProgress ==100) {
						HdwxActivity.this.saiprogressBar.setVisibility(View.GONE);
					}else{
						if (HdwxActivity.this.saiprogressBar.getVisibility() == View.GONE){
							saiprogressBar.setVisibility(View.VISIBLE);
						}
						saiprogressBar.setProgress(newProgress);
					}
				}
		});
		this.websiteView.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// The title is read 500 ms after the load finishes; an empty page title keeps
					// the previous text.
					HdwxActivity.this.textView.postDelayed(()->{
							if(!TextUtils.isEmpty(view.getTitle())){
								HdwxActivity.this.textView.setText(view.getTitle());
							}
					}, 500);
				}
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					if(url.endsWith(".apk")){
						try{
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(url);
							intent.setData(content_url);
							HdwxActivity.this.startActivity(intent);
						}catch(Exception ex){  }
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through WebView history first and falls back to default handling only when
		// there is no history.
		if(keyCode ==KeyEvent.KEYCODE_BACK && this.websiteView.canGoBack()){
			this.websiteView.goBack();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void initData() {
		
	}

	private void initView() {
		// An IOException from opening or reading is printed, and when the open fails, is stays
		// null and the finally block skips close.
		File file = new File("");
		InputStream is = null;
		try{
			is = new BufferedInputStream(new FileInputStream(file));
			byte[] b = new byte[24];
			int len;

			// A single read takes up to 24 bytes into b, and tmp is sized to the count actually
			// read; an empty file returns -1 and nothing is copied.
			if((len = is.read(b)) != -1){
				byte[] tmp = new byte[len];
				System.arraycopy(b, 0, tmp, 0, len);
			}
		}catch(IOException e) {
			e.printStackTrace();
		}finally {
			if(is != null)
				try {
					is.close();
				}catch(IOException e) {
					e.printStackTrace();
				}
		}
	}
	
	private void initOnclick() {
		File file = new File("");
		InputStream is = null;
		try{
			is = new BufferedInputStream(new FileInputStream(file));
			byte[] b = new byte[1024];
			int len;
			
			// Each branch reads in 1024-byte chunks until read returns -1, visiting only the first
			// len bytes of each chunk.
			if(LINE_SEP.endsWith("\n")) {
				while((len = is.read(b, 0, 1024)) != -1){
					for(int i = 0; i < len; i++){
						byte value = b[i];
					}
				}
			}else{
				while((len = is.read(b, 0, 1024)) != -1){
					for(int i = 0; i < len; i++){
						byte value = b[i];
					}
				}
			}
		}catch(IOException e) {
			e.printStackTrace();
		}finally {
			if(is != null)
				try {
					is.close();
				}catch(IOException e) {
					e.printStackTrace();
				}
		}
	}
}
