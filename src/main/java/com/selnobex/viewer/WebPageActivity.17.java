/*
 * Shows a web page passed in through Intent extras, under a tappable title bar with a progress bar
 * between them. onCreate builds the views in configViews, which also loads the page and sets up
 * the WebView clients. It then runs three helpers in order: initView encodes a fixed string into
 * Base64 characters, and initData and initOnclick each read the file named "code", first as bytes
 * and then as characters. Back navigation, from a title tap or the Back key, walks the WebView
 * history first and closes the activity only when no history is left.
 */
package com.selnobex.viewer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class WebPageActivity extends Activity {
	/**
	 * Holds the "tpl_name" extra, which stays as the heading until a loaded page reports a
	 * non-empty title.
	 */
	String saititle;

	TextView textView;
	WebView websiteView;
	ProgressBar saiprogressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		textView = new TextView(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(textView);
		this.setContentView(layout);
		// configViews creates the progress bar and the WebView, so it must run before they are
		// added below, where they would otherwise still be null.
		configViews();
		layout.addView(saiprogressBar);
		// A height of 0 with weight 1 lets the WebView take all the vertical space left under the
		// title and the progress bar.
		layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
	
		initView();
		try {
			// An IOException from initData, such as the file "code" being absent, is printed and
			// onCreate goes on to initOnclick; an unchecked exception it rethrows still leaves
			// onCreate.
			initData();
		} catch (IOException e) {
			e.printStackTrace();
		}
		initOnclick();
	}

	void configViews() {
		saititle = getIntent().getStringExtra("tpl_name");
	
		websiteView = new WebView(this);
		textView.setText(saititle);
		// Tapping the title acts like Back: it steps back in the WebView history while there is
		// any and closes the activity only when there is none.
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(websiteView.canGoBack()){
					websiteView.goBack();
					return ;
				}
				finish();
			}
		});
	
		saiprogressBar= new ProgressBar(this);
		saiinitDatas();
	}
	
	void saiinitDatas() {
		String url=getIntent().getStringExtra("url");
		//加载需要显示的网页
		websiteView.loadUrl(url);
		//设置Web视图
		WebSettings webSettings = websiteView.getSettings();
		webSettings.setJavaScriptEnabled(true);//支持js
		
		// Each change in soft keyboard height is passed to the page's own setKeyBoardHeight
		// function, and the returned value is ignored. onDestroy removes this listener.
		KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
			@Override
			public void onSoftInputChanged(int height) {
				//键盘弹出高度回调
				websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
									
					}
				});
			}
		});
		

		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不加载缓存内容
		
		//设置WebChromeClient--显示进度条
		websiteView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress 100 hides the bar, and any lower value shows it again, so the bar
				// reappears for each new page load.
				if (newProgress == 100) {
					saiprogressBar.setVisibility(View.GONE);
				} else {
					if (saiprogressBar.getVisibility() == View.GONE)
						saiprogressBar.setVisibility(View.VISIBLE);
					saiprogressBar.setProgress(newProgress);
				}
			}
		});
		//设置WebViewClient--拦截HTML请求，获取title
		websiteView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				//延迟500毫秒更新标题
				textView.postDelayed(() -> {
					if(!TextUtils.isEmpty(view.getTitle())){
						textView.setText(view.getTitle());
					}
				}, 500);
			}
		
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//页内跳转时,直接在 WebView 内跳
				view.loadUrl(url);
		
				//apk下载
				if (url.endsWith(".apk")) {
					// A link ending in ".apk" is also handed to the system as a VIEW intent after
					// the in-WebView load starts, and any failure to start it is ignored.
					try {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						startActivity(intent);
					}catch(Exception e){}
				}
				// Returning true tells the WebView not to load the URL itself, because loadUrl
				// above has already started that load.
				return true;
			}
		});
	}

	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removes the keyboard listener registered in saiinitDatas.
		KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
	}
	
	//处理返回键,完成控制---防止点击WebView的回退按钮就退出界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
			//如果有上个网页就返回上一个网页
			websiteView.goBack();
			return true;
		} else {
			//默认系统操作
			return super.onKeyDown(keyCode, event);
		}
	}

	// Base64-encodes a fixed string; the result is not used
	private void initView() {
		byte[] data = "abc".getBytes(StandardCharsets.UTF_8);
		// Four output characters for each started group of three bytes: 3 bytes give (3+2)/3*4 =
		// 4, and 4 bytes give (4+2)/3*4 = 8.
		char[] encoded = new char[(data.length + 2) / 3 * 4];
		for (int in = 0, out = 0; in < data.length; in += 3, out += 4) {
			boolean hasSecond = false;
			boolean hasThird = false;
			// Packs up to three bytes into a 24-bit group. Missing bytes stay zero, and only
			// hasSecond and hasThird record that they were absent.
			int group = (data[in] & 0xff) << 8;
			if (in + 1 < data.length) {
				group |= data[in + 1] & 0xff;
				hasSecond = true;
			}
			group <<= 8;
			if (in + 2 < data.length) {
				group |= data[in + 2] & 0xff;
				hasThird = true;
			}
			// Index 64 of alphabet is '=', so a group with one byte ends in two pad characters and
			// a group with two bytes ends in one. The group is filled from its last character,
			// shifting six bits at each step.
			encoded[out + 3] = alphabet[hasThird ? group & 0x3f : 64];
			group >>= 6;
			encoded[out + 2] = alphabet[hasSecond ? group & 0x3f : 64];
			group >>= 6;
			encoded[out + 1] = alphabet[group & 0x3f];
			encoded[out] = alphabet[(group >> 6) & 0x3f];
		}
	}
    
    private void initData() throws IOException {

		// A relative path, resolved against the process working directory.
		File file = new File("code");
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		FileInputStream is = null;
		InputStream inputStream = null;
		try {
			is = new FileInputStream(file);
			inputStream = new BufferedInputStream(is);
			byte[] buf = new byte[16384]; //16K
			while (true) {
				int length = inputStream.read(buf); //读取数据
				// read returns -1 only at the end of the stream, and a read of 0 writes nothing
				// and loops again.
				if (length == -1)
					break;
				//写入到byte[]
				if (length > 0) {
					outputStream.write(buf, 0, length);
				}
			}
			byte code[] = outputStream.toByteArray();

			try {
				is.close();
				inputStream.close();
				outputStream.close();
			} catch (Exception e) {
				System.out.println(e);
			}
		}catch(Throwable en){
			try {
				if (is != null) {
					is.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				outputStream.close();
			} catch (Exception es) {
				System.out.println(es);
			}
			throw en;
		}
	}

    /**
     * 65 characters: the 64 Base64 digits in order, with '=' at index 64 as the pad character
     * initView uses.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    private void initOnclick() {
		File file = new File("code");
		FileReader fin = null;
		CharArrayWriter caw = new CharArrayWriter();
		Reader in = null;
		try {
			try {
				fin = new FileReader(file); //读取文件
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// fin stays null only when the file could not be opened, and returning here still runs
			// the finally block.
			if (fin == null) {
				return;
			}
			in = new BufferedReader(fin);  //提高读取效率

			char[] buf = new char[16384]; //16K
			while (true) {
				int length = in.read(buf); //读取数据
				if (length == -1)
					break;
				//写入到CharArrayWriter
				if (length > 0) {
					caw.write(buf, 0, length);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the writer, then the buffered reader, then the file reader; an exception from
			// one close skips the closes after it.
			try {
				if (!(caw == null)) {
					caw.close();
				}
				if (!(in == null)) {
					in.close();
				}
				if (!(fin == null)) {
					fin.close();
				}
			} catch (Exception e3) {
				System.out.println(e3);
			}
		}
    }

}
