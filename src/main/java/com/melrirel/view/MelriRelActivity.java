/*
 * Shows one web page in a screen built entirely in code: a header TextView, a ProgressBar, and a
 * WebView that fills the remaining height, stacked vertically. onCreate must create the header
 * before configViews, which sets its text and click handler. configViews must run before the bar
 * and WebView are added, because that is where both are created. The page URL and the first header
 * text come from the launching Intent's "url" and "tpl_name" extras, and the page's own title
 * replaces the header after each load. Back navigation walks the WebView history before leaving,
 * and the keyboard listener registered during setup is released in onDestroy.
 */
package com.melrirel.view;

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

public class MelriRelActivity extends Activity {
    private static final String LINE_SEP = System.getProperty("line.separator");
     
    /**
     * Created in configViews, so it is null until onCreate has reached that call, and any earlier
     * use would throw a NullPointerException.
     */
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;
    String saititle;
    
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);//使用代码来创建一个TextView
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all the vertical space left over after the
        // header and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }
 
    void configViews(){
        //读取activity打开时传递的值
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        //设置标题命名
        textView.setText(saititle);
        // Tapping the header acts like Back: it steps one page back in the WebView history, or
        // finishes the activity once the first page is showing.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
           	public void onClick(View view) {
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }
    
    /**
     * Loads the Intent's "url" and wires the page callbacks. It is reached only through
     * configViews, after websiteView has been created.
     */
    void saiinitDatas() {
        Intent intent = getIntent();
        String saiurl = intent.getStringExtra("url");
        websiteView.loadUrl(saiurl);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // On each keyboard change the height is passed into the page, e.g. 600 evaluates
        // "javascript:setKeyBoardHeight(600)". This only has an effect if the loaded page defines
        // that function, and the returned value is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存模式
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //加载完成时隐藏进度条，否则显示并更新进度
                if(newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else{
                    // The bar is hidden at 100, so it is shown again when a later load starts
                    // below 100, for example after following a link.
                    if(saiprogressBar.getVisibility() == View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        //使界面返回正常，而不是跳入系统浏览器
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes; a page with an empty title
                // leaves the previous header text, initially the "tpl_name" extra, in place.
                textView.postDelayed(() -> {
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);
            }
            // Returning true keeps every navigation inside this WebView rather than handing it to
            // another app. A URL ending in ".apk" is additionally sent as an ACTION_VIEW Intent,
            // and any exception from that, such as no matching activity, is caught and ignored.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                try{
                    if(url.endsWith(".apk")) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }catch ( Exception e){
                }
                return true;
            }
        });
    }
 
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in saiinitDatas; without it the listener would outlive the
        // activity.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }
 
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first and falls through to the default handling,
        // which closes the activity, only when there is nothing to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
 
	/**
	 * Opens the file, reads once into a 24-byte buffer, and reports IOExceptions with a stack
	 * trace. The stream is closed in finally on every path.
	 */
	private void initView() {
     File file = new File("");
     InputStream is = null;
     try {
         is = new BufferedInputStream(new FileInputStream(file));
         byte[] bytes = new byte[24];
         int count;
         // A single read may return fewer than 24 bytes, so only count bytes are copied; a read of
         // 10 yields a 10-byte array.
         if ((count = is.read(bytes)) != -1) {
             byte[] value = new byte[count];
             System.arraycopy(bytes, 0, value, 0, count);
         }
     } catch (IOException e) {
         e.printStackTrace();
     } finally {
         // is stays null when the FileInputStream constructor throws, so close is reached only
         // when a stream was opened.
         if (is != null) {
             try {
                 is.close();
             } catch (IOException e) {
                 e.printStackTrace();
             }
         }
     }
 
    }
 
    /**
     * Empty; onCreate calls it between initView and initOnclick.
     */
    private void initData() {
    }
 
    /**
     * Reads the file in 1024-byte chunks until read returns -1, visiting each byte of a chunk.
     * Errors are printed, and the stream is closed as in initView.
     */
    private void initOnclick() {
     File file = new File("");
     InputStream is = null;
     try {
         is = new BufferedInputStream(new FileInputStream(file));
         byte[] buffer = new byte[1024];
         int len;
         if (LINE_SEP.endsWith("\n")) {
             while ((len = is.read(buffer, 0, 1024)) != -1) {
                 // Only the first len bytes of the buffer are fresh on each pass; a final read of
                 // 300 leaves bytes 300–1023 from the previous chunk.
                 for (int i = 0; i < len; ++i) {
                     byte b = buffer[i];
                 }
             }
         } else {
             while ((len = is.read(buffer, 0, 1024)) != -1) {
                 for (int i = 0; i < len; ++i) {
                     byte b = buffer[i];
                 }
             }
         }
     } catch (IOException e) {
         e.printStackTrace();
     } finally {
         if (is != null) {
             try {
                 is.close();
             } catch (IOException e) {
                 e.printStackTrace();
             }
         }
     }
 
    }
 
}
