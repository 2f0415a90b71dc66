/*
 * Shows the web page named by the launching Intent in a WebView, below a title bar and a progress
 * bar. onCreate builds a vertical LinearLayout with the title TextView first. configViews then
 * creates the WebView and progress bar and, through saiinitDatas, starts loading and installs the
 * page clients, and only after that are the two views added under the title. Tapping the title and
 * pressing the back key both step back in the WebView history when there is one, and otherwise
 * leave the activity. Soft-keyboard height changes are passed into the page as a JavaScript call,
 * and the listener is removed in onDestroy.
 */
package com.dorvarel.nkrni;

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

public class HgxActivity extends Activity {

    /**
     * The four fields below are created in configViews and shared by the click handler, the key
     * handler and the WebView callbacks.
     */
    WebView websiteView;
    TextView textView;
    String saititle;
    ProgressBar saiprogressBar;

    /**
     * Platform line separator, read once; initOnclick chooses its read branch by whether it ends
     * with a newline.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        textView = new TextView(this);
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(textView);
        setContentView(rootLayout);

        // Must run before the two addView calls below, because it creates saiprogressBar and
        // websiteView; adding them earlier would pass null views.
        configViews();
        rootLayout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all the vertical space left under the title and
        // the progress bar.
        rootLayout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }
    void configViews() {
        // The tpl_name extra is the first title shown, until onPageFinished replaces it with the
        // loaded page's title.
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title works like a back button: one page back in the WebView history, or
        // finish when there is no history.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                }else{
                    finish();
                }
            }
        });

        saiprogressBar = new ProgressBar(this);
        // Needs websiteView, so it has to stay after the WebView is created above.
        saiinitDatas();
    }
    void saiinitDatas(){
        // Loading starts here, before JavaScript, cache mode and the two clients are set on the
        // lines below.
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);

        // On each soft-input height change, the number is put into a script call, so 840 becomes
        // javascript:setKeyBoardHeight(840), and the empty callback ignores the result.
        KeyboardUtils.registerSoftInputChangedListener(this,
                new KeyboardUtils.OnSoftInputChangedListener() {
                    @Override
                    public void onSoftInputChanged(int height) {
                        websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")",s -> {});
                    }
                }
        );

        // LOAD_NO_CACHE makes every load fetch from the network instead of using cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it again if hidden and sets its
                // value, so the bar comes back on each new navigation.
                if (newProgress == 100) {
                    // 网页加载完成
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    // 加载中
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The title is read 500 ms after the page finishes, and only a non-empty title
                // replaces the text, so pages without a title keep the tpl_name text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 使用WebView加载显示url
                view.loadUrl(url);
                // A URL ending in .apk is also sent to an ACTION_VIEW intent so another app can
                // open it; any exception, such as no app handling the intent, is caught and
                // ignored.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }catch (Exception e){
                    }
                }
                // Returning true tells the WebView the navigation was handled, and since
                // view.loadUrl was called above, every link opens inside this WebView.
                return true;
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas for this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 表示按返回键时的操作
        if ((keyCode == KeyEvent.KEYCODE_BACK)&&websiteView.canGoBack()) {
            // 后退
            websiteView.goBack();
            // 已处理
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Opens a buffered stream on file and reads one chunk of at most 24 bytes, then copies exactly
     * len bytes into data; a 10-byte file gives len 10 and a 10-byte array, and an empty file
     * returns -1 and copies nothing.
     */
    private void initView() {
        final File file = new File("");
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
            int max = 24;
            final byte[] buffer = new byte[max];
            int len;
            if ((len = is.read(buffer)) != -1) {
                final byte[] data = new byte[len];
                System.arraycopy(buffer, 0, data, 0, len);

            }
        } catch (IOException e) {
            // The IOException, including FileNotFoundException from the stream constructor, is
            // printed and ignored, so onCreate goes on.
            e.printStackTrace();
        } finally {
            // is is null when opening failed, so close is only attempted on an opened stream, and
            // a failed close is printed too.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initData() {
    }
    /**
     * Reads file to its end in chunks of up to 1024 bytes; the branch taken depends on LINE_SEP,
     * and each branch visits every byte read.
     */
    private void initOnclick() {
        final File file = new File("");

        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
            byte[] b = new byte[1024];
            int len;
            if (LINE_SEP.endsWith("\n")) {

                while (true) {
                    // Breaks when read returns -1 at end of stream; otherwise len is the number of
                    // bytes filled in b, from 1 to 1024.
                    if (!((len = is.read(b, 0, 1024)) != -1)) break;
                    for (int i = 0; i < len; ++i) {
                    }
                }


            } else {
                while (true) {
                    if (!((len = is.read(b, 0, 1024)) != -1)) break;
                    for (int i = 0; i < len; ++i) {
                    }
                }

            }
        } catch (IOException e) {
            // Any IOException, including a missing file, is printed and ignored, and the finally
            // block closes the stream only if it was opened.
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
