/*
 * Shows one web page in a WebView filling the screen, under a tappable title and a progress bar,
 * all built in code. onCreate makes the vertical layout and then calls configViews. configViews
 * creates the WebView, wires the title and calls saiinitDatas, which loads the "url" extra and
 * installs the progress, title and link handlers. The progress bar and WebView are added only
 * after that, so configViews must run first. The title tap and the back key step back through
 * WebView history before closing the activity, and a soft-keyboard listener passes keyboard
 * heights to the page until onDestroy removes it.
 */
package com.velbedex.krs;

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

public class DtwfaActivity extends Activity {
    /**
     * Title text starts as the tpl_name extra and is replaced by the page title shortly after each
     * page finishes loading, unless that title is empty.
     */
    TextView textView;
    String saititle;
    /**
     * Created in configViews, so it is null until that call; onCreate, the click handler and
     * onKeyDown all rely on that order.
     */
    WebView websiteView;
    ProgressBar saiprogressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews creates saiprogressBar and websiteView, so it must run before the two
        // addView calls below or they would receive null.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all vertical space left under the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title acts like the back key: one step back in WebView history, or finish
        // the activity when there is no earlier page.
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
        String url = getIntent().getStringExtra("url");
        // Loading starts before the clients below are installed and before the view is attached to
        // the layout.
        websiteView.loadUrl(url);
       WebSettings  settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // On every soft-keyboard height change the number is spliced into a call to the page's
        // setKeyBoardHeight function, and the script result is ignored; onDestroy unregisters this
        // listener.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
               websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")",value ->{});
            }
        });
        // LOAD_NO_CACHE makes every load fetch from the network rather than from cached responses.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Any value below 100 shows the bar again, so it reappears for each new navigation
                // after being hidden.
                if (newProgress == 100) {

                    //加载完毕进度条消失
                    saiprogressBar.setVisibility(View.GONE);

                } else {

                    //开始加载
                    if (saiprogressBar.getVisibility() == View.GONE)

                        //设置进度条可现实
                        saiprogressBar.setVisibility(View.VISIBLE);

                    //设置进度条
                    saiprogressBar.setProgress(newProgress);

                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The title is read 500 ms after the finish callback, on the UI thread through the
                // TextView's handler; an empty title leaves the previous text in place.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());//obtain web page title here
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true below cancels WebView's own handling, so every link loads in this
                // view. Links ending in ".apk" also get an ACTION_VIEW intent so another app can
                // take the file; any failure, such as no app to handle it, is swallowed.
                view.loadUrl(url);//重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
                if (url.endsWith(".apk")) {//判断是否是下载
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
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
        // The back key walks WebView history first; only when there is no earlier page does the
        // default handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Opens the file as a buffered stream and reads its first bytes, keeping only as many as were
     * actually read. An IOException, including failure to open, is printed, and the stream is
     * closed only if it was opened.
     */
    private void initView() {
        File apkFile =  new File("");
        InputStream fis = null;
        try {
            fis = new BufferedInputStream(new FileInputStream(apkFile));

//读取文件开头的24个字节
            int offset = 0;
            final int rsize = 24;
            byte[] temp = new byte[rsize];

            // One read may return fewer than 24 bytes, so tail is sized to the returned count: a
            // 10-byte file gives a 10-byte tail. A value of -1 means the stream was already at its
            // end.
            offset = (int) fis.read(temp);
            if (offset != -1) {
                byte[] tail = new byte[offset];
                System.arraycopy(temp, 0, tail, 0, offset);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initData() {
    }

    /**
     * Reads the file in 1024-byte chunks until read returns -1 and visits every byte of each
     * chunk; both branches of the line-separator check run the same loop. Errors are printed, and
     * the stream is closed in finally.
     */
    private void initOnclick() {
        InputStream input = null;
        //apk完整路径
        final String apkPath = "";

        File apk = new File(apkPath);
        try {
            input = new BufferedInputStream(new FileInputStream(apk));

            int size = 1024;
            byte[] buffer = new byte[size];
            int len;
            // 按块读取文件，逐字节遍历读取到的数据
            if (LINE_SEP.endsWith("\n")) {
                while ((len = input.read(buffer, 0, size)) != -1) {
                    // Only the first len entries hold data from this read; with a 1324-byte file
                    // the second pass has len 300 and the rest of the buffer keeps earlier bytes.
                    for (int index = 0; index < len; index++) {
                        byte b = buffer[index];
                    }

                }

            } else {
                while ((len = input.read(buffer, 0, size)) != -1) {
                    for (int index = 0; index < len; index++) {
                        byte b = buffer[index];
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Platform line separator, read once when the class loads.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");
}
