/*
 * Displays one web page in a WebView below a clickable title and a progress bar, with the address
 * from the "url" intent extra and the starting title from "tpl_name". onCreate first calls
 * configViews, which creates the WebView and progress bar and runs saiinitDatas to start loading
 * and install the JavaScript, keyboard, progress and link callbacks, and only then places the
 * views in a vertical layout. Back presses and title taps step back through history, closing the
 * activity when none remains. initView, initData and initOnclick then encode a fixed string and
 * read a local file named "code".
 */
package com.fenrofen.browser;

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
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class BrowserActivity extends Activity {


	/**
	 * Assigned in configViews, so it is null until that call.
	 */
	WebView websiteView;
	TextView textView;
	String saititle;
	ProgressBar saiprogressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before configViews, which sets its text and click handler.
		textView = new TextView(this);
		// Runs before the layout is built because it creates websiteView and saiprogressBar, both
		// added below.
		configViews();
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(textView);
		// The progress bar sits between the title and the page.
		layout.addView(saiprogressBar);
		// MATCH_PARENT height makes the WebView fill whatever space is left under the title and
		// bar.
		layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(layout);
		initView ();
		// initData throws when "code" is missing or unreadable; printing it here lets onCreate go
		// on to initOnclick.
		try {
			initData();
		} catch (IOException e) {
			e.printStackTrace();
		}
		initOnclick();
	}

	void configViews(){
		// Null without the extra, leaving the title blank until the page supplies one.
		saititle = getIntent().getStringExtra("tpl_name");
		websiteView = new WebView(this);
		textView.setText(saititle);
		// A title tap goes back one page when history allows, otherwise finishes the activity.
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (websiteView.canGoBack()){
					websiteView.goBack();
				}else {
					finish();
				}
			}
		});
		saiprogressBar = new ProgressBar(this);
		saiinitDatas();
	}
	void saiinitDatas() {
		String weiType = getIntent().getStringExtra("url");
		// 调用该方法加载网页
		websiteView.loadUrl(weiType);
		// 设置js脚本执行
		WebSettings settings = websiteView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Sends each new keyboard height to the page's global setKeyBoardHeight function, e.g.
		// javascript:setKeyBoardHeight(0) when the keyboard closes; the callback discards the
		// result.
		KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
			@Override
			public void onSoftInputChanged(int height) {
				websiteView.evaluateJavascript("javascript:" + "setKeyBoardHeight" + "(" + height + ")" , s->{});
			}
		});

		// Bypasses the WebView cache so pages always come from the network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		//获取加载进度
		websiteView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// 100 hides the bar; lower values show it again if it was gone and set its
				// progress, so every new load shows it afresh.
				if(newProgress == 100){
					saiprogressBar.setVisibility(View.GONE);
				}else{
					if(saiprogressBar.getVisibility() == View.GONE){
						saiprogressBar.setVisibility(View.VISIBLE);
					}
					saiprogressBar.setProgress(newProgress);
				}
			}
		});
		//WebViewClient类主要协助WebView处理各种通知，请求事件
		websiteView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {    //页面加载完成时
				super.onPageFinished(view, url);
				// Reads the title 500 ms after the page finishes and leaves the current text in
				// place when that title is empty.
				textView.postDelayed(()->{
					if (!TextUtils.isEmpty(view.getTitle())){
						textView.setText(view.getTitle());
					}
				},500);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {   //所有的链接跳转会走这个方法
				// Keeps every navigation inside this WebView; returning true means the WebView
				// does not load the URL a second time.
				view.loadUrl(url);
				// A URL ending in .apk is additionally sent to the system through ACTION_VIEW;
				// exceptions, such as no matching app, are dropped.
				if (url.endsWith(".apk")) {
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						startActivity(intent);
					} catch (Exception ignored) {
					}
				}
				return true;
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the keyboard listener set up in saiinitDatas.
		KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page when there is one; otherwise the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
			websiteView.goBack(); //goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Index 64, '=', is the padding character used for short final groups.
	 */
	private static char[] alphabet =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

	// Base64-encodes a fixed sample; the result is not used
	private void initView() {
		byte[] input = "abc".getBytes(StandardCharsets.UTF_8);
		// Output length rounds the input up to whole 3-byte groups, four characters each: 3 bytes
		// give 4.
		final int olen = 4 * ((input.length + 2) / 3);
		char[] output = new char[olen];

		for (int i = 0, op = 0; i < input.length; ) {
			int start = i;
			// Up to three bytes form a 24-bit value, with 0 for positions past the end; count is
			// how many were real.
			int bits = (input[i++] & 0xff) << 16 |
					((i < input.length) ? (input[i++] & 0xff) << 8 : 0) |
					((i < input.length) ? (input[i++] & 0xff) : 0);
			int count = i - start;
			output[op++] = alphabet[(bits >>> 18) & 0x3f];
			output[op++] = alphabet[(bits >>> 12) & 0x3f];
			// With count 1 the last two characters are '=', with count 2 only the last; "abc"
			// (0x616263) gives YWJj.
			output[op++] = alphabet[count > 1 ? (bits >>> 6) & 0x3f : 64];
			output[op++] = alphabet[count > 2 ? bits & 0x3f : 64];
		}


	}


	private void initData() throws IOException {
		// Resolved against the process working directory, not any app-specific folder.
		File file=new File("code");

		InputStream in = null;
		BufferedInputStream buf = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			//生成InputStream
			in = new FileInputStream(file);
			//生成BufferedInputStream
			buf = new BufferedInputStream(in);
			//用于保存二进制数据
			byte[] bytes = new byte[16 * 1024];
			// Reads 16 KiB at a time until -1, writing only non-empty chunks.
			for (int off;(off = buf.read(bytes)) != -1;) {
				if (off > 0) {
					out.write(bytes,0,off);
				}
			}
			out.toByteArray();
		}finally {
			// Errors while closing are printed and not rethrown, so a read exception is the one
			// that propagates.
			try {
				if(in != null){
					in.close();
				}
				if(buf != null){
					buf.close();
				}
				out.close();
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}


	private void initOnclick() {
		// The same "code" file again, decoded as text with FileReader's default charset.
		File file=new File("code");
		//生成FileReader
		FileReader fReader = null;
		BufferedReader bReader = null;
		CharArrayWriter out = new CharArrayWriter();
		try {
			try {
				fReader = new FileReader(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// The not-found case was only printed, so the method returns here; the finally block
			// still closes out.
			if (fReader == null) {
				return;
			}
			bReader = new BufferedReader(fReader);
			char[] buff = new char[16 * 1024];
			int len;
			// Copies 16 K characters per read until the reader returns -1.
			while ((len = bReader.read(buff)) != -1) {
				if (len > 0) {
					out.write(buff,0,len);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			try {
				out.close();
				if(bReader != null){
					bReader.close();
				}
				if(fReader != null){
					fReader.close();
				}
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}

}
