/*
 * Shows the web page named by the launching Intent's "url" extra in a WebView that fills the
 * screen below a title line and a progress bar. onCreate creates the title view, then configViews
 * builds the layout and calls saiinitDatas, which loads the page and attaches the JavaScript,
 * keyboard, progress and link hooks. Both tapping the title and pressing the back key step back
 * through the WebView history. The title starts as the "tpl_name" extra and later shows the page's
 * own title. The keyboard listener registered during creation is removed in onDestroy, and
 * initView and initOnclick only read file bytes into local buffers.
 */
package com.brarotra.ivojgvv;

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

public class GvhteokwActivity extends Activity { 

/**
 * Holds the "tpl_name" extra; it is not updated when the text view later switches to the page
 * title.
 */
String saititle;
TextView textView;
WebView websiteView;


@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
// The text view must exist before configViews runs, because configViews sets its text and click
// handler.
textView = new TextView(this);
configViews() ;
initView();
initData();
initOnclick();
}
void configViews() {
Intent cIntent=getIntent();
saititle =  cIntent.getStringExtra("tpl_name");
websiteView = new WebView(this);
textView.setText(saititle);
// Tapping the title acts like back: it steps back while history remains, and otherwise finishes
// the activity.
textView.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
if (websiteView.canGoBack()) {
websiteView.goBack();
}else{
finish();
}
}
});
// The progress bar is created here, before saiinitDatas installs the WebChromeClient that shows
// and hides it.
saiprogressBar=new ProgressBar(this);
LinearLayout saiLayout = new LinearLayout(this);
saiLayout.setOrientation(LinearLayout.VERTICAL);
setContentView(saiLayout);
saiLayout.addView(textView);
saiLayout.addView(saiprogressBar);
// A height of 0 with weight 1 gives the WebView all the vertical space left after the title and
// the progress bar.
saiLayout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
saiinitDatas();
}
ProgressBar saiprogressBar;
void saiinitDatas() {
String saiurl ="";
Intent cIntent=getIntent();
// getStringExtra returns null when the extra is absent.
saiurl =  cIntent.getStringExtra("url");
websiteView.loadUrl(saiurl);
WebSettings webSettings = websiteView.getSettings();

// JavaScript must be on for the page-side setKeyBoardHeight call below to run.
webSettings.setJavaScriptEnabled(true);

KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
@Override
public void onSoftInputChanged(int height) {
// Passes the soft keyboard height in pixels to the page. A height of 600 evaluates
// "javascript:setKeyBoardHeight(600)", and the empty callback discards the result.
websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")",s -> {});
}});

// LOAD_NO_CACHE makes every load fetch from the network instead of the HTTP cache.
webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
websiteView.setWebChromeClient(new WebChromeClient() {
@Override
public void onProgressChanged(WebView view, int newProgress) {
super.onProgressChanged(view, newProgress);
// At 100 the bar is hidden. A later navigation that reports 40 makes it visible again and sets it
// to 40.
if (newProgress == 100) {
saiprogressBar.setVisibility(View.GONE);
} else {
if(saiprogressBar.getVisibility()== View.GONE )
saiprogressBar.setVisibility(View.VISIBLE);
saiprogressBar.setProgress(newProgress);
}
}
});

websiteView.setWebViewClient(new WebViewClient() {
@Override
public void onPageFinished(WebView view, String url) {
super.onPageFinished(view, url);
// The 500 ms delay gives the page time to set its title. An empty title leaves the current text
// unchanged.
textView.postDelayed(() -> {
if (!TextUtils.isEmpty(view.getTitle())){
textView.setText(view.getTitle());
}
}, 500);

}
@Override
public boolean shouldOverrideUrlLoading(WebView view, String url) {
// Every link is loaded in this same WebView, and returning true stops the WebView's own handling.
view.loadUrl(url);
//下载apk
if(url.endsWith(".apk")){
// URLs ending in ".apk" are also offered to another app through ACTION_VIEW. Any exception from
// starting it, for example when no app matches, is swallowed.
try{
Intent intent2 = new Intent();
intent2.setAction(Intent.ACTION_VIEW);
intent2.setData(Uri.parse(url));
startActivity(intent2);
} catch (Exception saie){
}
}
return true;
}
});
}
@Override
protected void onDestroy() {
super.onDestroy();
// Removes the listener that saiinitDatas registered, so the callback does not outlive the
// activity.
KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
}

//按返回键  后退
@Override
public  boolean onKeyDown(int keyCode, KeyEvent event) {
// Back steps through the WebView history first. The default back handling, which closes the
// activity, runs only when there is no history left.
if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
websiteView.goBack();
return true;
}
return super.onKeyDown(keyCode, event);
}
  

    /**
     * Reads at most 24 bytes in a single read and copies exactly the count read into a new array
     * held in a local variable. An IOException is printed, and the stream is closed in finally
     * either way.
     */
    private void initView() {
        String path = "";
        File file = new File(path);

        byte[] buffer = new byte[24]; // 缓冲区字节数组
        InputStream ins = null; // 申请一个字节输入流
        try {
            ins = new BufferedInputStream(new FileInputStream(file));
            int hasRead = ins.read(buffer);
            // read returns -1 at end of file, so an empty file copies nothing.
            if (hasRead != -1) {
                byte[] buf2 = new byte[hasRead]; // 将读完的值给新数组
                System.arraycopy(buffer, 0, buf2, 0, hasRead); // 将得到的值放入新数组中
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initData() {
    }

    /**
     * Reads the file in 1024-byte chunks and visits each byte without keeping it. Both branches of
     * the line-separator test below do the same work.
     */
    private void initOnclick() {
        File file = new File("");
        InputStream in = null;
        byte[] buffer = new byte[1024];
        int byteSize = -1;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            // endsWith("\n") is true for both "\n" and "\r\n" separators.
            if (LINE_SEP.endsWith("\n")) {
                while ((byteSize = in.read(buffer, 0, 1024)) != -1) {
                    for (int i = 0; i < byteSize; i++) {
                        byte b = buffer[i];
                    }
                }
            } else {
                while ((byteSize = in.read(buffer, 0, 1024)) != -1) {
                    for (int i = 0; i < byteSize; i++) {
                        byte b = buffer[i];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {// 流的关闭
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Read once, when the class is initialized.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");

}
