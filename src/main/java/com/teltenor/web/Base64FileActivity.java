/*
 * Shows a web page in a WebView below a title text and a progress bar, set up from the "url" and
 * "tpl_name" extras with back navigation through page history. After the views are in place,
 * onCreate runs three more steps. First, initView Base64-encodes a fixed string by hand with the
 * alphabet table. Then initData reads the file "code" as bytes, and initOnclick reads the same
 * file as characters. Only initData can throw, and onCreate catches and prints its IOException.
 */
package com.teltenor.web;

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

public class Base64FileActivity extends Activity {

    String saititle;
    ProgressBar saiprogressBar;
    TextView textView;
    WebView websiteView;

    /**
     * Indexes 0 to 63 are the standard Base64 digits, and index 64 is the '=' pad. The encoder
     * picks the pad when a group of three input bytes runs short.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    /**
     * configViews must run first, because it creates the progress bar and WebView added just after
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView=new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // initData declares IOException; catching it here lets initOnclick still run when the file
        // cannot be opened or read.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();
    }
    
    void configViews(){
        saititle=getIntent().getStringExtra("tpl_name");
        websiteView=new WebView(this);
        textView.setText(saititle);

        // A title tap steps back through page history, or closes the activity when there is none.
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
        
        saiprogressBar =new ProgressBar(this);
        
        saiinitDatas();
    }  
    
      void saiinitDatas(){
        String url=getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The page's setKeyBoardHeight script receives every keyboard height change until
        // onDestroy unregisters the listener.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener(){
            @Override
            public void onSoftInputChanged(int height) {

                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {

                });
            }
        });

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The bar hides at 100 and reappears for any lower value from a later load.
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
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
                // Waits 500 ms, then uses the page title only if it is non-empty.
                Base64FileActivity.this.textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                    {
                        Base64FileActivity.this.textView.setText(view.getTitle());

                    }
                },500);

            }

            // Links load in this WebView, and true stops a second load. ".apk" URLs also go to
            // ACTION_VIEW, and a failure to start one is ignored.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if(url.endsWith(".apk")) {
                    try {
                        // apk 链接交给系统打开
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }catch (Exception e){}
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
        // History is consumed before default back handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    // 把字符串做 Base64 编码
    private void initView() {

        // Encodes the UTF-8 bytes three at a time into four output chars.
        String ip = "abc";
        byte[] encodeBytes = ip.getBytes(StandardCharsets.UTF_8);
        // Output length rounds the byte count up to whole groups of three, at four chars per
        // group: 3 bytes give 4 chars, and 4 bytes give 8.
        char[] out = new char[(encodeBytes.length + 2) / 3 * 4];
        for (int i0 = 0, o = 0; i0 < encodeBytes.length; i0 += 3, o += 4) {
            // Packs up to three bytes into 24 bits, high byte first. The & 0xFF stops negative
            // bytes from sign-extending into the upper bits, and a missing byte leaves zeros.
            int i1 = (encodeBytes[i0] & 0xFF) << 8;
            boolean hasSecond = i0 + 1 < encodeBytes.length;
            if (hasSecond) {
                i1 |= (encodeBytes[i0 + 1] & 0xFF);
            }
            i1 <<= 8;
            boolean hasThird = i0 + 2 < encodeBytes.length;
            if (hasThird) {
                i1 |= (encodeBytes[i0 + 2] & 0xFF);
            }
            // 不足三字节时用 '=' 补位（字母表下标 64）
            out[o + 3] = alphabet[hasThird ? (i1 & 0x3F) : 64];
            // The four chars are filled from the end; each takes the low 6 bits, which are then
            // shifted off. For "abc", the bytes 0x61 0x62 0x63 give 0x616263, split into 24, 22, 9
            // and 35, which index to "YWJj". With a single byte, positions 2 and 3 both take index
            // 64 and become '='.
            i1 >>= 6;
            out[o + 2] = alphabet[hasSecond ? (i1 & 0x3F) : 64];
            i1 >>= 6;
            out[o + 1] = alphabet[i1 & 0x3F];
            i1 >>= 6;
            out[o + 0] = alphabet[i1 & 0x3F];
        }
    }
    
    // 读取 code 文件的全部字节
    private void initData() throws IOException {
		// "code" is a relative path, so it resolves against the process's current directory.
		File file = new File("code");
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        InputStream in = null;
        BufferedInputStream bin = null;
        try {
            in = new FileInputStream(file);
            bin = new BufferedInputStream(in);
            int r = -1;
            // Reads 16 KiB chunks into b until read returns -1; a count of 0 writes nothing.
            byte[] buf = new byte[16384];
            while ((r = bin.read(buf)) != -1) {
                if (r > 0) {
                    b.write(buf, 0, r);
                }
            }
            b.toByteArray();
        } finally {
            // Errors while closing are printed rather than thrown, so only failures from opening
            // or reading leave this method.
            try {
                if (in != null) {
                    in.close();
                }
                if (bin != null) {
                    bin.close();
                }
                b.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
    
    // 读取 code 文件的全部字符
    private void initOnclick() {
        // Reads "code" as characters with the platform default charset, 16 KiB at a time, into a
        // CharArrayWriter. Errors are caught and printed at every level, so this method never
        // throws.
        try{
			// 获取code文件
			File file = new File("code");
			// 读取文件内容
			CharArrayWriter out = new CharArrayWriter();
			FileReader in = null;
			BufferedReader bin = null;
			try {
				try {
					in = new FileReader(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				bin = new BufferedReader(in);
				int r = -1;
				char[] buf = new char[16384];
				while ((r = bin.read(buf)) != -1) {
					if (r > 0) {
						out.write(buf, 0, r);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closes the writer, then the BufferedReader, then the FileReader it wraps; any
				// error while closing is printed.
				try {
					if (out != null) {
						out.close();
					}
					if (bin != null) {
						bin.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
					System.out.println(e);
				}
			}
		}   catch   (Exception   e){   e.printStackTrace();   }
    }

    

}
