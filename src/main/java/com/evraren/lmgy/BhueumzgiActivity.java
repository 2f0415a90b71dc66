/*
 * Shows a web page in a full-screen WebView, with a tappable title bar above it and a progress bar
 * between them. The page URL comes from the "url" intent extra and the starting title from
 * "tpl_name". onCreate builds the views through configViews and saiinitDatas, then runs three
 * helpers. initView Base64-encodes a fixed string into a local buffer. initData and initOnclick
 * each read the file "code" in full, as bytes and as chars. WebView history is shared by the title
 * tap and the back key, and the soft-keyboard listener registered at setup is removed in
 * onDestroy.
 */
package com.evraren.lmgy;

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

public class BhueumzgiActivity extends Activity {
    /**
     * Indexes 0 to 63 map six-bit values to characters, and index 64 is the '=' padding that
     * initView uses for missing bytes.
     */
    private static char[] alphabet = ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijkl" +
        "mnopqrstuvwxyz0123456789+/=").toCharArray();  //编码基本表

    String saititle;
	TextView textView;
	ProgressBar saiprogressBar;
	WebView websiteView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// textView has to exist before configViews, which sets its text and click listener.
		textView = new TextView(this);
		configViews(); initView();
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(textView);
		// saiprogressBar and websiteView are only created inside configViews, so they can be added
		// here only after that call.
		layout.addView(saiprogressBar);
		// A height of 0 with weight 1 gives the WebView all the vertical space left below the
		// title and the progress bar.
		layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(layout);
        // initData lets IOException escape, for example when "code" cannot be opened; catching it
        // here lets onCreate still reach initOnclick.
        try { initData(); }catch(IOException e){ e.printStackTrace(); }
        initOnclick();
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
					// The bar is hidden at 100 and shown again when a later load reports less, so
					// it reappears for every new page.
					if(newProgress ==100) {
						BhueumzgiActivity.this.saiprogressBar.setVisibility(View.GONE);
					}else{
						if (BhueumzgiActivity.this.saiprogressBar.getVisibility() == View.GONE){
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
					// The title is read 500 ms after the load finishes; an empty page title leaves
					// the previous text in place, such as the intent's title.
					BhueumzgiActivity.this.textView.postDelayed(()->{
							if(!TextUtils.isEmpty(view.getTitle())){
								BhueumzgiActivity.this.textView.setText(view.getTitle());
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
							BhueumzgiActivity.this.startActivity(intent);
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
		// The back key walks WebView history first, and default handling applies only when there
		// is nothing to go back to.
		if(keyCode ==KeyEvent.KEYCODE_BACK && this.websiteView.canGoBack()){
			this.websiteView.goBack();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	//字节按 Base64 编码转字符
    private void initView() {
		char[] c;
		int len, pos, at;
		long bits;
		byte[] data = "abc".getBytes(StandardCharsets.UTF_8);
		
		// The output takes 4 characters per full or partial 3-byte group: "abc" gives 1*4 = 4,
		// while a 4-byte input gives 4 + 4 = 8.
		len = data.length / 3;
		
		len *= 4;
		
		if((data.length %3) > 0) len += 4;
		c = new char[len];
		
		for(pos = at = 0; pos < data.length; pos += 3, at += 4){
			// For "abc", bytes 0x61, 0x62, 0x63 pack into 0x616263, whose 6-bit groups 24, 22, 9,
			// 35 become "YWJj".
			bits = (data[pos] & 0xFF) << 16;
			
			if ((pos + 1) < data.length){
				bits |= (data[pos + 1] & 0xFF) << 8;
			}
			
			if ((pos + 2) < data.length){
				bits |= (data[pos + 2] & 0xFF);
			}
			
			// 不足的位置用 '=' 填充
			c[at + 3] = alphabet[(pos + 2) < data.length ? ((int) bits) & 0x3F : 64];
			
			// Characters are filled from the right, and each shift drops the 6 bits just used; a
			// one-byte input gets alphabet[64] ('=') in both c[2] and c[3].
			bits >>= 6;
			c[at + 2] = alphabet[(pos + 1) < data.length ? ((int) bits) & 0x3F : 64];
			
			c[at + 1] = alphabet[((int) (bits >>= 6)) & 0x3F];
			
			c[at + 0] = alphabet[((int) (bits >>= 6)) & 0x3F];
		}
	}
	
	//读取文件 code 的全部字节
	private void initData() throws IOException{
        // The path is relative, and the whole file is gathered in 16 KiB chunks into tmp, with
        // bytes holding its full content.
        File file = new File("code");
        ByteArrayOutputStream tmp = new ByteArrayOutputStream();
        InputStream fileStream = null;
        InputStream is = null;
        try{
            fileStream = new FileInputStream(file);
            is = new BufferedInputStream(fileStream);
            byte[] buffer = new byte[16 * 1024];
            int read = 0;

            while((read = is.read(buffer)) != -1){
                if(read > 0)
                    tmp.write(buffer, 0, read);
            }
            byte[] bytes = tmp.toByteArray();
        }finally{
            // Close failures are printed, not rethrown, so they never replace an exception thrown
            // from the try block.
            try {
                if (fileStream != null) fileStream.close();
                if (is != null) is.close();
                tmp.close();
            }catch(Exception ex) {
                System.out.println(ex);
            }
        }
    }
	
	//读取文件 code 的全部字符
	private void initOnclick() {
		File file = new File("code");
		CharArrayWriter tmp = new CharArrayWriter();
		FileReader is = null;
		BufferedReader reader = null;
		try{
			try {
				is = new FileReader(file);
			}catch(FileNotFoundException e) {
				e.printStackTrace();
			}
			// When the file is missing, the trace is printed and the method returns, and the
			// finally block still closes tmp.
			if(is == null) return;
			reader = new BufferedReader(is);
			char[] buffer = new char[16 * 1024];
			int read = 0;
			
			// FileReader decodes with the platform default charset, and the chars build up in tmp
			// until read returns -1.
			while((read = reader.read(buffer)) != -1){
				if(read > 0) {
					tmp.write(buffer, 0, read);
				}
			}
		}catch(IOException e) {
			e.printStackTrace();
		}finally {
			try {
                tmp.close();
                if(reader != null) reader.close();
                if(is != null) is.close();
			}catch(Exception ex) {
				System.out.println(ex);
			}
		}
	}
}
