/*
 * Shows a web page whose address and first title come from the launching Intent's "url" and
 * "tpl_name" extras, under a title bar that doubles as a back button and above a progress bar.
 * onCreate builds the vertical layout, then configViews creates the WebView and progress bar and
 * calls saiinitDatas, which starts the load and attaches the settings and callbacks. The WebView,
 * progress bar and title view are fields shared between the lifecycle methods and the anonymous
 * callbacks, and keyboard height changes are forwarded into the page as a JavaScript call. The
 * later helpers read bytes from a file in fixed-size chunks.
 */
package com.telnonix.xsvonolne;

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

public class FcoActivity extends Activity {
    /**
     * Created in configViews; the chrome client hides it when progress reaches 100 and shows it
     * again on any lower report.
     */
    ProgressBar saiprogressBar;
    WebView websiteView;
    String saititle;
    TextView textView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews must run before the two addView calls below because it is what assigns
        // saiprogressBar and websiteView; adding them earlier would pass null.
        configViews(); //配置视图
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView take all the vertical space left over after the
        // title and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        this.saititle = this.getIntent().getStringExtra("tpl_name");
        this.websiteView = new WebView(this);
        this.textView.setText(saititle);

        // Tapping the title acts like Back: it steps back through WebView history and only
        // finishes the activity when there is no earlier page.
        this.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        this.saiprogressBar = new ProgressBar(this);
        saiinitDatas(); //加载网页
    }

    /**
     * webview加载
     */
    void saiinitDatas() {
        String websiteUrl = getIntent().getStringExtra("url");
        this.websiteView.loadUrl(websiteUrl);
        WebSettings settings = this.websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Hands the height reported by KeyboardUtils to a page-side setKeyBoardHeight
                // function; the result callback ignores the returned value.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height+ ")", (s)->{});

            }
        });

        // LOAD_NO_CACHE makes each load fetch from the network instead of reusing cached
        // responses.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // For example, after a page reaches 100 the bar is gone; a later navigation
                // reporting 10 makes it visible again and sets it to 10.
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
        this.websiteView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes and replaces the text only when
                // non-empty, so otherwise the Intent's tpl_name stays shown.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())) {
                            textView.setText(view.getTitle());
                    }
                    },500);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning true below stops WebView from navigating on its own, so this explicit
                // loadUrl is what keeps every link inside this view.
                view.loadUrl(url);
                // Links ending in .apk are also offered to the system through ACTION_VIEW; if
                // starting that fails, the exception is swallowed and the WebView load stands.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch ( Exception e) {

                    }
                }
                //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in saiinitDatas so the keyboard listener does not outlive
        // this activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware Back key walks WebView history first and only falls through to the default
        // handling, which finishes the activity, at the first page.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Platform line separator taken from the system property; initOnclick branches on whether it
     * ends with a newline.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");

    /**
     * Reads at most the first 24 bytes and copies the count actually read into a right-sized
     * array; an IOException, including failure to open, is printed, and finally closes the stream
     * only if it was opened.
     */
    private void initView() {
        File file= new File("");
        InputStream fis = null;
        byte[] buffer = new byte[24];
        try {
            fis = new BufferedInputStream(new FileInputStream(file));
            int numRead = fis.read(buffer);
            if (numRead != -1) {
                byte[] temp = new byte[numRead];
                System.arraycopy(buffer,0,temp,0,numRead);
            }

            return;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return;
    }

    private void initData() {

    }


    private void initOnclick() {
        File file= new File("");
        InputStream fis = null;
        byte[] buffer = new byte[1024];
        try {
            int numRead;
            fis = new BufferedInputStream(new FileInputStream(file));
            if (LINE_SEP.endsWith("\n")) {
                // Reads in 1024-byte chunks until read returns -1, visiting only the first numRead
                // bytes of each chunk so stale bytes from a longer earlier read are skipped.
                while ((numRead = fis.read(buffer, 0, 1024)) != -1) {
                    for (int i = 0; i < numRead; ++i) {
                        byte b = buffer[i];
                    }
                }
            } else {
                while ((numRead = fis.read(buffer, 0, 1024)) != -1) {
                    for (int i = 0; i < numRead; ++i) {
                        byte b = buffer[i];
                    }
                }
            }

            return;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // fis stays null when opening the file throws, so the close is guarded to avoid a
            // NullPointerException in finally.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return;
    }
}
