/*
 * Shows a web page whose address and initial title arrive as intent extras. The page sits in a
 * vertical layout: a title line, a progress indicator, and a WebView that fills the rest of the
 * screen. onCreate builds the layout, then configViews creates the progress bar and WebView and
 * hands off to saiinitDatas, which loads the page and wires up the browser callbacks. Page
 * progress drives the progress bar, a finished page replaces the title text, and each change in
 * soft keyboard height is pushed into the page as a script call. Both a tap on the title and the
 * back key step back through the WebView history first, and leave the screen only when there is
 * nothing to go back to.
 */
package com.lordelin.aqjol;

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

public class HjebgActivity extends Activity {
    /**
     * Created in configViews, not in onCreate; the click, key and browser listeners all read this
     * field.
     */
    WebView websiteView;
    /**
     * Holds the tpl_name extra, which is only the starting title; onPageFinished later replaces
     * the shown text with the page title.
     */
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

        // Must run before the two addView calls that follow, because it is what creates
        // saiprogressBar and websiteView.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView take all the vertical space left after the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();

        initData();

        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title acts as a back button: it goes one step back in the WebView history,
        // or closes the activity when there is no history.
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
        // The address comes only from the url extra of the launching intent.
        String saiurl = getIntent().getStringExtra("url");

        websiteView.loadUrl(saiurl);

        WebSettings settings = websiteView.getSettings();

        settings.setJavaScriptEnabled(true);
        // Whenever the soft keyboard height changes, the new height is passed to a
        // setKeyBoardHeight function in the page; the empty callback ignores whatever the script
        // returns.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                String js = "javascript:setKeyBoardHeight(" + height + ")";
                websiteView.evaluateJavascript(js, value -> {

                });
            }
        });
        // LOAD_NO_CACHE sends every load to the network instead of reusing cached responses.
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
                // The 500 ms delay gives the page time to set its title; an empty title leaves the
                // current text in place, which at first is the tpl_name extra.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String saiurl) {
                view.loadUrl(saiurl);
                // A link ending in .apk is also offered to other apps through an ACTION_VIEW
                // intent. If starting that intent throws, for example because no app handles it,
                // the exception is caught and ignored.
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
        // Removes the keyboard listener registered in saiinitDatas, whose anonymous class refers
        // to websiteView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one page back in the WebView when it can and consumes the key; otherwise the
        // default handling closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The platform line separator, read once when the class loads.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");
    private void initView()
    {
        {
            File file = new File("");
            byte[] bytes = null;
            InputStream is = null;
            try {
                bytes = new byte[24];
                is = new BufferedInputStream( new FileInputStream(file));
                int readSize = is.read(bytes);
                if (readSize != -1){

                    byte[] tempBytes = new byte[readSize];
                    System.arraycopy(bytes, 0, tempBytes, 0, readSize);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally whether or not the read succeeded; a failure to
                // close is only printed.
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
    private void initOnclick()
    {
        {
            File file = new File("");
            int len;
            byte[] buffer = new byte[1024];
            InputStream inputStream = null;

            try {
                inputStream = new BufferedInputStream(new FileInputStream(file));
                if (LINE_SEP.endsWith("\n")) {
                    while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                        for (int i = 0; i < len; ++i) {
                            byte value = buffer[i];
                        }

                    }
                } else {
                    while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                        for (int i = 0; i < len; ++i) {
                            byte value = buffer[i];
                        }


                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closed in finally on both the normal path and the exception path; a failure to
                // close is only printed.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    private void initData()
    {
    }

}
