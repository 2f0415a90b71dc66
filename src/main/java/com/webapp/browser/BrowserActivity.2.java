/*
 * Shows the web page named in the launching intent in a WebView with a title line and progress
 * spinner, the same way as the page activity. The title starts as the "tpl_name" extra and becomes
 * the page title after loading. The title tap and the Back key walk back through WebView history
 * before finishing, and keyboard height changes go to page JavaScript. Startup also Base64-encodes
 * a fixed string and reads the file "code" twice, once as bytes and once as characters, without
 * keeping either result.
 */
package com.webapp.browser;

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
	ProgressBar saiprogressBar;
	WebView websiteView;
	TextView textView;
	String saititle;
	/**
	 * Sixty-four symbols for 6-bit values 0–63, with '=' at index 64 used as padding.
	 */
	private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		textView = new TextView(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(textView);
		setContentView(layout);
		// Creates the spinner and WebView that the next two lines add, so it must come first.
		configViews();
		layout.addView(saiprogressBar);
		layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		initView();
		// A missing "code" file throws FileNotFoundException out of initData, and it is printed
		// here so startup continues.
		try {
			initData();
		} catch (IOException e) {
			e.printStackTrace();
		}
		initOnclick();
	}

	void configViews() {
		Intent saiintent = getIntent();
		saititle = saiintent.getStringExtra("tpl_name");
		websiteView = new WebView(BrowserActivity.this);
		textView.setText(saititle);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes back while WebView history exists, and closes the activity only from the
				// first page.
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
		// With no "url" extra, or a scheme other than http or https, nothing is loaded.
		if (isWebUrl(url)) {
			websiteView.loadUrl(url);
		}

		WebSettings saiset = websiteView.getSettings();
		saiset.setJavaScriptEnabled(true);

		KeyboardUtils.registerSoftInputChangedListener(BrowserActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
			@Override
			public void onSoftInputChanged(int height) {
				// Calls a global setKeyBoardHeight function the page must define. The result
				// callback ignores the outcome.
				websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
				});
			}
		});
		saiset.setCacheMode(WebSettings.LOAD_NO_CACHE);
		websiteView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				// Only 100 hides the spinner. Any later lower value shows it again for the next
				// load.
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
				// Waits 500 ms after load before reading the page title, and keeps the current
				// text when that title is empty.
				textView.postDelayed(() -> {
					if (!TextUtils.isEmpty(view.getTitle())) {
						textView.setText(view.getTitle());
					}
				}, 500);
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// All links stay in this WebView. ".apk" links are also handed to a VIEW intent,
				// and failures to start it are ignored.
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
		// Case-insensitive, so "Http" passes. A string without a scheme yields null and fails.
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
			websiteView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Base64-encodes a fixed string; the result is not used.
	private void initView(){
		String val = "abc";
		
		byte[] byteSrc = val.getBytes(StandardCharsets.UTF_8);
		// Every 3 input bytes, including a short final group, become 4 characters. For "abc",
		// (3+2)/3*4 gives 4.
		char[] charSrc = new char[((byteSrc.length + 2) / 3) * 4];
		
		int length = byteSrc.length;
		int index = 0;
		for (int i = 0; i < length; i++) {
			// Packs up to three bytes into 24 bits. For "abc", 0x61, 0x62 and 0x63 give 0x616263.
			int byte1 = (byteSrc[i] & 0xff) << 8;
			int hasByte2 = (i + 1 < length) ? 1 : 0;
			if (hasByte2 == 1) {
				byte1 |= (byteSrc[i + 1] & 0xff);
			}
			byte1 = byte1 << 8;
			int hasByte3 = (i + 2 < length) ? 1 : 0;
			if (hasByte3 == 1) {
				byte1 |= (byteSrc[i + 2] & 0xff);
			}
			// Characters are filled from the lowest 6 bits up, each shift by 6 exposing the next
			// group. 0x616263 splits into 24, 22, 9 and 35, which gives "YWJj". Absent bytes
			// select index 64, '='.
			charSrc[index + 3] = alphabet[(hasByte3 == 1) ? (byte1 & 0x3f) : 64];

			byte1 = byte1 >> 6;
			charSrc[index + 2] = alphabet[hasByte2 == 1 ? (byte1 & 0x3f) : 64];

			byte1 = byte1 >> 6;
			charSrc[index + 1] = alphabet[byte1 & 0x3f];

			byte1 = byte1 >> 6;
			charSrc[index + 0] = alphabet[byte1 & 0x3f];

			index += 4;
			// Together with the loop's i++, this advances three bytes per pass.
			i += 2;
		}
	}
	
	private void initData() throws IOException {
		InputStream in = null;
		BufferedInputStream buffer = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A relative path resolved against the process working directory.
		File file = new File("code");
		try {
			in = new FileInputStream(file);
			buffer = new BufferedInputStream(in);
			byte[] b = new byte[16384];
			int len = 0;
			// Copies in 16 KB chunks until read returns -1.
			while ((len = buffer.read(b)) != -1) {
				if (len > 0) {
					out.write(b, 0, len);
				}
			}
			out.toByteArray();
		} finally {
			// Close errors are printed to standard output instead of propagating.
			try {
				if (in != null) {
					in.close();
				}
				if (buffer != null) {
					buffer.close();
				}
				out.close();
			} catch (Exception e) {
				System.out.println(e);
			}
		}
		
	}
	
	private void initOnclick() {
		File file = new File("code");
		FileReader fr = null;
		BufferedReader buffer = null;
		CharArrayWriter out = new CharArrayWriter();
		try {
			try {
				// A missing file is only printed here. fr stays null and the method returns early,
				// but the finally block still runs.
				fr = new FileReader(file);
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
			}
			if (fr == null) {
				return;
			}
			buffer = new BufferedReader(fr);
			char[] cbuf = new char[16384];
			int len = 0;
			// FileReader decodes with the platform default charset, and the text is copied in
			// 16K-char chunks.
			while ((len = buffer.read(cbuf)) != -1) {
				if (len > 0){
					out.write(cbuf, 0, len);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
				if (buffer != null) {
					buffer.close();
				}
				if (fr != null) {
					fr.close();
				}
			} catch (Exception e) {
				System.out.println(e);
			}
		}
		
	}
}
