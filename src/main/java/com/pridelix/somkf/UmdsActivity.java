/*
 * Hosts one full-screen WebView that loads the URL passed in the launching intent, with a tappable
 * title above it and a progress spinner between them. onCreate builds a vertical LinearLayout, and
 * configViews creates the WebView and spinner and calls saiinitDatas to load the page and attach
 * its clients, so both views exist before they are added to the layout. The back key and title
 * taps walk the WebView history before finishing the activity. Soft-keyboard height changes are
 * pushed into the page as a JavaScript call, and that listener is removed in onDestroy. The
 * remaining helpers encode or read data locally and never touch the page.
 */
package com.pridelix.somkf;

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
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class UmdsActivity extends Activity{

	/**
	 * Created in configViews and null before it, so the title listener and onKeyDown depend on
	 * onCreate having run configViews.
	 */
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
		// Must run before the next two addView calls, because it is what creates saiprogressBar
		// and websiteView; adding them earlier would pass null views.
		configViews();
		layout.addView(saiprogressBar);
		// Height 0 with weight 1 makes the WebView take all vertical space left over by the title
		// and the spinner.
		layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		initView();
		// initData throws when the "code" file cannot be opened; catching here lets onCreate still
		// reach initOnclick.
		try {
			initData();
		} catch (IOException e) {
			e.printStackTrace();
		}
		initOnclick();
	}


	void configViews() {
		// Null when the "tpl_name" extra is absent, leaving the title blank until a loaded page
		// supplies one.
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
				// Passes the new keyboard height as the argument of a setKeyBoardHeight function
				// defined by the page; the result callback ignores whatever the script returns.
				websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")",value-> {

				});
			}
		});

		// LOAD_NO_CACHE makes each load go to the network instead of the HTTP cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		websiteView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The spinner is hidden at 100, and any later value below 100, such as the start
				// of the next navigation, makes it visible again before its progress is set.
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

				// Reads the page title 500 ms after the page finishes and keeps the current text
				// when the title is null or empty.
				textView.postDelayed(() -> {
					if (!TextUtils.isEmpty(view.getTitle())) {
						textView.setText(view.getTitle());
					}
				}, 500);

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation is loaded in this same WebView, and returning true stops the
				// default handling; URLs ending in ".apk" are also sent out as ACTION_VIEW, and a
				// failure to start an activity for them is ignored.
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
		// Unregisters the listener that saiinitDatas registered.
		KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
	}

	/**
	 * 通过设置回退拦截，判断当前WebView是否可以返回上一页，如果可以，则返回上一页。否则就退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//假如是返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
			// Returning true consumes the key so the activity stays open; otherwise the default
			// handling applies.
			websiteView.goBack();
			return true;
		} else

			return super.onKeyDown(keyCode, event);
	}


	private void initView() {
		String origin = "abc";
		final byte[] origin_bytes = origin.getBytes(StandardCharsets.UTF_8);
		final int origin_length = origin_bytes.length;
		// Every 3 input bytes become 4 characters, rounded up: 3 bytes give (3+2)/3*4 = 4 chars,
		// and 4 bytes give (4+2)/3*4 = 8.
		char[] out = new char[((origin_length + 2) / 3) * 4];
		for (int i = 0, index = 0; i < origin_length; i += 3, index += 4) {
			boolean quad = false;
			boolean trip = false;
			// Packs up to three bytes into 24 bits; the 0xFF mask stops negative bytes from
			// sign-extending into the higher bits.
			int val = (0xFF & (int) origin_bytes[i]);
			val <<= 8;
			if ((i + 1) < origin_length) {
				val |= (0xFF & (int) origin_bytes[i + 1]);
				trip = true;
			}
			val <<= 8;
			if ((i + 2) < origin_length) {
				val |= (0xFF & (int) origin_bytes[i + 2]);
				quad = true;
			}
			// Index 64 selects the trailing '=' pad, which is used when the group had fewer than
			// three bytes.
			out[index + 3] = alphabet[(quad ? (val & 0x3F) : 64)];
			val >>= 6;
			out[index + 2] = alphabet[(trip ? (val & 0x3F) : 64)];
			val >>= 6;
			out[index + 1] = alphabet[val & 0x3F];
			val >>= 6;
			out[index + 0] = alphabet[val & 0x3F];
		}
	}
	/**
	 * 64 six-bit symbols followed by the pad character at index 64.
	 */
	private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

	private void initData() throws IOException {
		// Relative path, resolved against the process working directory rather than app storage.
		File file = new File("code");
		InputStream in = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		byte[] buf = new byte[16384];
		int read = 0;
		try {
			in = new FileInputStream(file);
			in = new BufferedInputStream(in);
			// Reads in chunks of up to 16384 bytes until read returns -1.
			while ((read = in.read(buf)) != -1) {
				if (read > 0)
					bos.write(buf, 0, read);
			}
			byte[] message = bos.toByteArray();
		} finally {
			try {
				if (in != null)
					in.close();
				if (in != null)
					in.close();
				bos.close();
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}

	private void initOnclick(){
		File file = new File("code");
		char[] buf = new char[16384];
		Reader inc = null;
		BufferedReader in = null;
		CharArrayWriter cbuf = new CharArrayWriter();
		int read = 0;
		try {
			try {
				inc = new FileReader(file);
			}catch (FileNotFoundException e){
				e.printStackTrace();
				inc=null;
			}
			// a missing file leaves nothing to read
			if (inc != null) {
				in = new BufferedReader(inc);
				// Copies up to 16384 chars per read into the CharArrayWriter until end of stream.
				while ((read = in.read(buf)) != -1) {
					if (read > 0)
						cbuf.write(buf, 0, read);
				}
			}
		}catch (IOException e) {
			e.printStackTrace();
		}finally {
			try {
				// Errors while closing are printed, not rethrown.
				cbuf.close();
				if (in != null)
					in.close();
				if (inc != null)
					inc.close();
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}
}
