/*
 * Shows a web page in a full-screen WebView below a title and a progress bar, with the URL and
 * starting title taken from the launching Intent's "url" and "tpl_name" extras. onCreate builds
 * the layout, then configViews creates the WebView and progress bar and calls saiinitDatas, which
 * starts loading and wires the web clients. Back navigation, by key or by tapping the title, walks
 * the WebView history before closing the activity. After setup, onCreate runs three helpers that
 * Base64-encode a fixed string and read the file "code" as bytes and then as characters.
 */
package com.jalnevio.mzvfixj;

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

public class QpsxzwmActivity extends Activity {

	String saititle;
	TextView textView;
	WebView websiteView;
	ProgressBar saiprogressBar;
	
	@Override protected void onCreate(Bundle save) {
		super.onCreate(save);

		textView = new TextView(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(textView);
		setContentView(layout); 
		// Must run before the next two addView calls, because it is what creates saiprogressBar
		// and websiteView; both are null until then.
		configViews(); 
		layout.addView(saiprogressBar);
		// Height 0 with weight 1 lets the WebView take all vertical space left after the title and
		// progress bar.
		layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		initView();
		// Only initData declares IOException; it is printed here so onCreate still goes on to
		// initOnclick.
		try {
			initData();
		} catch (IOException e) {
			e.printStackTrace();
		}
		initOnclick();
	}

	 void configViews() {
		Intent typeIntent = getIntent();
		saititle = typeIntent.getStringExtra("tpl_name");
		websiteView = new WebView(this);
		textView.setText(saititle);
		
		// Tapping the title acts as a back button: one step back in page history, or finish when
		// there is none.
		textView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				if (websiteView.canGoBack()) {
					websiteView.goBack();
				}else{
					finish();
				}
			}
		});
		saiprogressBar = new ProgressBar(this);

		saiinitDatas();
	}

	 void saiinitDatas() {
        Intent dataIntent = getIntent();
        String saiurlName = dataIntent.getStringExtra("url");
		websiteView.loadUrl(saiurlName);
		WebSettings webSetting = websiteView.getSettings();
		webSetting.setJavaScriptEnabled(true);

		// Passes each soft-keyboard height change to the page by calling its setKeyBoardHeight
		// function; the result callback does nothing, and onDestroy removes the listener.
		KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
			@Override public void onSoftInputChanged(int height) {
				websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
				});
			}
		});
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		websiteView.setWebChromeClient(new WebChromeClient(){
			@Override public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// 100 means loading finished, so the bar is hidden; any lower value reshows it if
				// hidden and updates it, so every new load brings the bar back.
				if (newProgress == 100) {
					saiprogressBar.setVisibility(View.GONE);
				}else{
					if (saiprogressBar.getVisibility() == View.GONE) {
						saiprogressBar.setVisibility(View.VISIBLE);
					}
					saiprogressBar.setProgress(newProgress);
				}
			}
		});
		websiteView.setWebViewClient(new WebViewClient(){
			@Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reads the page title 500 ms after load and keeps the Intent title when the page
                // title is empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

			// Every link is loaded in this same WebView and true is returned so the WebView does
			// not also handle it; a URL ending in .apk is additionally handed to ACTION_VIEW, and
			// any failure to start that is swallowed.
			@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				if (url.endsWith(".apk")) {
					try {
						Intent saiintent = new Intent();
						saiintent.setAction(Intent.ACTION_VIEW);
						saiintent.setData(Uri.parse(url));
						startActivity(saiintent);
					} catch (Exception e) {
					}
				}
				return true;
			}
		});
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
	}

	@Override public boolean onKeyDown(int code, KeyEvent key) {
		// Consumes Back only while the WebView has history; otherwise the default handling closes
		// the activity.
		if (code == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
			websiteView.goBack();
			return true;
		}
		return super.onKeyDown(code, key);
	}

	/**
	 * Index 64 is the '=' pad character, used when the last group has fewer than three bytes.
	 */
	private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

	// Base64-encodes the bytes into result, padding with '=' (index 64)
	private void initView() {
		byte[] srcPack = "abc".getBytes(StandardCharsets.UTF_8);
		// Four output chars per started group of three bytes: 3 bytes give (3+2)/3*4 = 4, and 4
		// bytes would give 8.
		char[] result = new char[((srcPack.length + 2) / 3 * 4)];
		int p = 0;
		// i advances on the first read, by ++i before the third, and by i++ at the end, so each
		// pass consumes three positions. For "abc", pack becomes 0x616263, split into 6-bit
		// indices 24, 22, 9, 35, written from the last slot backward.
		for (int i = 0; i < srcPack.length; ) {
			int pack = (0xFF & srcPack[i++]) << 8;
			boolean secondFill = false;
			if (i < srcPack.length) {
				secondFill = true;
				pack |= 0xFF & srcPack[i];
			}
			pack <<= 8;
			boolean thirdFill = false;
			if (++i < srcPack.length) {
				thirdFill = true;
				pack |= 0xFF & srcPack[i];
			}

			// A missing byte leaves its bits zero in pack, so its output char is forced to the pad
			// index 0x40 instead.
			result[p + 3] = alphabet[thirdFill ? pack & 0x3f : 0x40];
			pack >>= 6;
			result[p + 2] = alphabet[secondFill ? pack & 0x3f : 0x40];
			pack >>= 6;
			result[p + 1] = alphabet[pack & 0x3f];
			pack >>= 6;
			result[p + 0] = alphabet[pack & 0x3f];
			p += 4;
			i++;
		}
	}

	private void initData() throws IOException {
		InputStream in = null;
		BufferedInputStream reader = null;
		ByteArrayOutputStream writer = new ByteArrayOutputStream();
		// "code" is a path relative to the process working directory; if opening fails, the
		// finally block runs and the exception reaches onCreate's catch.
		try {
			in = new FileInputStream(new File("code"));
			reader = new BufferedInputStream(in);
			byte[] buff = new byte[16384]; 
			int rc = 0;
			// read returns -1 only at end of stream; only positive counts are appended.
			while ((rc = reader.read(buff)) != -1) {
				if (rc > 0) {
					writer.write(buff, 0, rc);
				}
			}
			writer.toByteArray();
		} finally { 
			try {
				if (in != null) {
					in.close();
				}
				if (reader != null) {
					reader.close();
				}
				writer.close();
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}

	private void initOnclick() {
		FileReader reader = null;
		CharArrayWriter writer = new CharArrayWriter();
		BufferedReader br = null;
		try {
			File file = new File("code");
			try {
				reader = new FileReader(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Returning here still runs the finally block, which closes writer; br and reader
				// are still null and are skipped.
				return;
			}
			br = new BufferedReader(reader);
			char[] buff = new char[16384]; 
			int rc;
			// Reads decoded characters in blocks of up to 16384 until end of stream.
			while ((rc = br.read(buff)) != -1) {
				if (rc > 0) {
					writer.write(buff, 0, rc);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally { 
			try {
				writer.close();
				if (br != null) {
					br.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}
}
