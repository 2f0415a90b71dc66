/*
 * Shows a web page whose address and initial title arrive as intent extras. The page sits in a
 * vertical layout: a title line, a progress indicator, and a WebView that fills the rest of the
 * screen. configViews creates the progress bar and WebView, and saiinitDatas loads the page and
 * wires up progress, title, keyboard-height and link handling. Both the title tap and the back key
 * step back through the WebView history before they close the screen. After building the views,
 * onCreate runs three helper steps in order: it Base64-encodes a fixed string, reads a file named
 * code as bytes, and then reads the same file as characters.
 */
package com.velnerio.tqpjky;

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

public class KiyyhrznlActivity extends Activity {
    /**
     * Created in configViews, not in onCreate; the click, key and browser listeners all read this
     * field.
     */
    WebView websiteView;
    String saititle;
    TextView textView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        textView = new TextView(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // Must run before the two addView calls that follow, because it creates saiprogressBar and
        // websiteView.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView take all the vertical space below the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();

        try {
            // initData declares IOException, so a missing code file arrives here as a
            // FileNotFoundException. It is printed, and onCreate still goes on to initOnclick.
            initData();
        } catch(IOException e) {
            e.printStackTrace();
        }

        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title goes one step back in the WebView history, or closes the activity when
        // there is no history.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        String saiurl = getIntent().getStringExtra("url");

        websiteView.loadUrl(saiurl);

        WebSettings settings = websiteView.getSettings();

        settings.setJavaScriptEnabled(true);
        // Each change in soft keyboard height is passed to a setKeyBoardHeight function in the
        // page; the empty callback ignores the script's result.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                String js = "javascript:setKeyBoardHeight(" + height + ")";
                websiteView.evaluateJavascript(js, value -> {

                });
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it again if it is hidden, so a
                // later navigation brings the bar back.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    // 判断当前进度条是否显示
                    // 没有显示，让其显示
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    // 设置进度值
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After 500 ms the title line shows the page title, if the page has a non-empty
                // one; otherwise the current text stays.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String saiurl) {
                // Every link loads in this WebView, and returning true keeps the system from
                // handling it. A link ending in .apk is also offered to other apps through
                // ACTION_VIEW, and any exception from that is caught and ignored.
                view.loadUrl(saiurl);
                if (saiurl.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(saiurl));
                        startActivity(intent);
                    } catch(Exception e) {

                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one page back in the WebView when it can and consumes the key; otherwise the
        // default handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The standard Base64 alphabet in index order, with the padding character = at index 64, so
     * encode can pick padding with the same array lookup.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
private static String encode(String source) {
		byte[] bytes = source.getBytes(StandardCharsets.UTF_8);
		// There are four output characters for each started group of three bytes: 1 byte gives 4,
		// 3 bytes give 4, and 4 bytes give 8, while an empty string gives an empty result.
		char[] b64 = new char[((bytes.length + 2) / 3) * 4];

		int tempIndex = 0;
		for (int byteIndex = 0; byteIndex < bytes.length; ) {
			// Each round packs up to three bytes into a 24-bit value. It shifts by 8 after the
			// first and second slot even when a byte is missing, so the first byte always ends up
			// in bits 16 to 23 and any missing byte counts as zero.
			int value = ((int) (bytes[byteIndex++]) & 0xFF) << 8;
			boolean hasSecondByte = byteIndex < bytes.length;
			if (hasSecondByte) {
				value = (value | ((int) (bytes[byteIndex++]) & 0xFF));
			}
			value = value << 8;
			boolean hasThridByte = byteIndex < bytes.length;
			if (hasThridByte) {
				value = (value | ((int) (bytes[byteIndex++]) & 0xFF));
			}

			// Characters are filled from right to left, six bits at a time. A missing third byte
			// makes the last character =, and a missing second byte makes the third one = as well.
			// For "a" (0x61) the value is 0x610000, which gives Y, Q, =, =, that is YQ==.
			b64[tempIndex + 3] = alphabet[hasThridByte ? (value & 0x3F) : 64];
			value = value >> 6;
			b64[tempIndex + 2] = alphabet[hasSecondByte ? (value & 0x3F) : 64];
			value = value >> 6;
			b64[tempIndex + 1] = alphabet[value & 0x3F];
			value = value >> 6;
			b64[tempIndex + 0] = alphabet[value & 0x3F];
			tempIndex += 4;
		}
		return new String(b64);
	}


    private void initView()
    {
        // With "abc", the bytes 0x61 0x62 0x63 form 0x616263, which splits into 24, 22, 9 and 35;
        // encode returns YWJj.
        KiyyhrznlActivity.encode("abc");
    }

    private void initData() throws IOException
    {
        {
            InputStream inputStream = null;
            InputStream in = null;
            ByteArrayOutputStream ba = null;
            try {
                File file = new File("code");
                ba = new ByteArrayOutputStream();
                byte[] newdata = null;
                inputStream = new FileInputStream(file);
                in = new BufferedInputStream(inputStream);
                byte[] buffer = new byte[1024 * 16];
                int len = 0;
                // Reads in chunks of up to 16 KB and appends each one to ba until the end of the
                // stream.
                while ((len = in.read(buffer)) != -1) {
                    if (len > 0) {
                        ba.write(buffer, 0, len);
                    }
                }
                newdata = ba.toByteArray();
            } finally {
                // Closes the raw stream, then its buffered wrapper, then ba. Any exception here is
                // printed rather than thrown, so it cannot take the place of an exception coming
                // from the try block.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                    ba.close();
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
        }
    }

    private void initOnclick()
    {
        {
            Reader inputStream = null;
            // 准备阶段
            BufferedReader reader = null;
            CharArrayWriter caw = null;
            try {
                File file = new File("code");
                caw = new CharArrayWriter();
                // If the file is missing, the error is printed and the method returns early. The
                // outer finally still runs and closes caw, while reader and inputStream are still
                // null and are skipped.
                try {
                    inputStream =new FileReader(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (inputStream == null) {
                    return;
                }
                reader = new BufferedReader(inputStream);
                char[] buffer = new char[1024 * 16];
                int len = 0;
                // FileReader decodes the file with the platform default charset, and the
                // characters are copied into caw in chunks of up to 16K chars.
                while ((len = reader.read(buffer)) != -1) {
                    if (len > 0) {
                        caw.write(buffer, 0, len);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // caw is closed first, then the reader and the FileReader under it; a failure
                    // here is printed instead of thrown.
                    caw.close();
                    if (reader != null) {
                        reader.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
        }

    }

}
