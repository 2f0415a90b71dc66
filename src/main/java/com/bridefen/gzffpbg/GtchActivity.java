/*
 * Shows a web page full-screen: a vertical layout holds a title TextView, a ProgressBar and a
 * WebView that takes the remaining height. onCreate builds the views through configViews, which
 * reads the "tpl_name" and "url" intent extras and starts the load. It then runs initView,
 * initData and initOnclick, whose results stay in local variables. The WebView callbacks update
 * the shared fields: load progress shows or hides the bar, and a finished page can replace the
 * title text. Tapping the title or pressing the back key steps back through the WebView history
 * before the activity closes.
 */
package com.bridefen.gzffpbg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.Formatter;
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
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GtchActivity extends Activity {

    /**
     * Created in configViews rather than at construction, so this stays null until onCreate
     * reaches that call.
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
        setContentView(layout);
        // Must run before the two addView calls below, because saiprogressBar and websiteView are
        // only created inside it.
        configViews();
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView fill whatever vertical space the title and
        // progress bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    @SuppressLint("SetJavaScriptEnabled")
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title doubles as a back button: it closes the activity only when the WebView
                // has no earlier page.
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

    @SuppressLint("SetJavaScriptEnabled")
    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        // The load is requested here, before JavaScript is enabled and before the clients below
        // are attached.
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Each soft-keyboard height change is passed to the page by calling its setKeyBoardHeight
        // function; the result callback does nothing. The listener is removed in onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {

                });
            }
        });

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value shows it again and sets the value, so
                // a later navigation brings it back.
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
                // The title is read 500 ms after the page finishes. Only a non-empty page title
                // replaces the text, so the "tpl_name" text stays when a page has none.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }

                }, 500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every link loads in this same WebView and true is returned, so navigation is
                // never handed to another app. URLs ending in ".apk" also start a VIEW intent; if
                // no app can handle it, the exception is swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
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
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the WebView history while any remains; otherwise default handling
        // runs, which finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();//返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the default SharedPreferences entry "key" as a JSON array. Each element becomes a
     * String, because "cls".getClass() is String.class. A missing value or text that is not an
     * array throws inside the try and is only printed. The list is dropped on return.
     */
    private void initView() {
        List<Object> list = new ArrayList<>();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String value = preferences.getString("key", null);

        try {
            Gson gson = new Gson();
            JsonArray jsonElements = new JsonParser().parse(value).getAsJsonArray();
            for (JsonElement elt : jsonElements) {
                list.add(gson.fromJson(elt, "cls".getClass()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        List<Object> list = new ArrayList<>();
        SPUtils spUtils = SPUtils.getInstance();
        String value = spUtils.getString("key");
        // A missing or empty SPUtils value returns here before any parsing.
        if (TextUtils.isEmpty(value)) {
            return;
        }

        Gson gson = new Gson();
        JsonArray jsonElements = JsonParser.parseString(value).getAsJsonArray();
        for (JsonElement elt : jsonElements) {
            list.add(gson.fromJson(elt, "cls".getClass()));
        }
    }

    private void initOnclick() {
        String SDPATH = Environment.getExternalStorageState();
        // Free space is only computed when external storage is mounted. For example, 1000
        // available blocks of 4096 bytes gives 4,096,000 bytes; the formatted string is not kept.
        if (SDPATH.equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(path.getPath());
            Formatter.formatFileSize(this, sf.getAvailableBlocksLong() * sf.getBlockSizeLong());
        }
    }
}
