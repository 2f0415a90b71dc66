/*
 * Shows a web page with a title line, a progress bar and a WebView filling the rest, and
 * configViews must create the last two before onCreate attaches them. The "url" extra is loaded
 * into the WebView, page progress drives the bar, and the page title replaces the "tpl_name" title
 * after loading. Back or a tap on the title walks the WebView history before closing. Once the
 * views are in place, it parses a JSON array of strings stored under "key", first from the default
 * SharedPreferences and then from SPUtils, and it computes the free space on external storage.
 */
package com.weldavik.page;

import android.app.Activity;
import android.content.Intent;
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

public class WeldaVikActivity extends Activity {
    TextView textView;
    String saititle;
    WebView websiteView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Creates saiprogressBar and websiteView, which the two addView calls below need to be
        // non-null.
        configViews();
        layout.addView(saiprogressBar);
        // Zero height with weight 1 gives the WebView every pixel left below the title and the
        // bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        this.saititle = getIntent().getStringExtra("tpl_name");
        this.websiteView = new WebView(this);
        textView.setText(this.saititle);
        // Mirrors the Back key: it goes back one page while history exists, otherwise it finishes
        // the activity.
        textView.setOnClickListener(view -> {
            if (websiteView.canGoBack()) {
                websiteView.goBack();// 返回前一个页面
            } else {
                finish();
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        Intent intent = getIntent();
        String rtvOpenFilePath = intent.getStringExtra("url");
        websiteView.loadUrl(rtvOpenFilePath);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Forwards every soft keyboard height change to the page's setKeyBoardHeight function, so
        // a height of 600 becomes setKeyBoardHeight(600).
        KeyboardUtils.registerSoftInputChangedListener(this, height -> websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
        }));
        // 设置 缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Below 100 a hidden bar is shown again and updated,
                // which covers later navigations too.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {//开始加载网页时显示进度条
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms after the page finishes, then replaces the title only when the page
                // reports a non-empty one.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every navigation inside this WebView. URLs ending in .apk are also offered
                // to a VIEW intent, and any exception from starting it is ignored.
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
        // Pairs with the registration in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //在webview中返回时网页也后退
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();//返回前一个页面
            return true;
        }
        // Non-Back keys, or Back with empty history, get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        List<String> response = new ArrayList<>();
        // Returns null when nothing is stored under "key". Parsing null then throws inside the try
        // and is caught, which leaves response empty.
        String ush = PreferenceManager.getDefaultSharedPreferences(this).getString("key", null);
        try {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonArray JsonArray;
            JsonArray = parser.parse(ush).getAsJsonArray();
            for (JsonElement item : JsonArray) {
                // "cls".getClass() is String.class, so each array element is decoded as a String;
                // for example, ["a","b"] yields the list a, b.
                String cls = gson.fromJson(item, "cls".getClass());
                response.add(cls);
            }
        } catch (Exception e) {
            // Malformed JSON or a value that is not an array lands here, so a bad stored value
            // only prints a stack trace.
            e.printStackTrace();
        }
    }

    private void initData() {
        List<String> clsArrayResponse = new ArrayList<>();
        String myString = SPUtils.getInstance().getString("key");
        // An empty or absent value skips parsing. Unlike initView, there is no catch here, so a
        // parse error propagates to onCreate.
        if (!TextUtils.isEmpty(myString)) {
            Gson gson = new Gson();
            JsonArray array = JsonParser.parseString(myString).getAsJsonArray();
            for (JsonElement item : array) {
                String cls = gson.fromJson(item, "cls".getClass());
                clsArrayResponse.add(cls);
            }
        }
    }

    private void initOnclick() {
        String availableSize = "";
        // Sizes are read only while external storage is mounted; otherwise availableSize stays
        // empty.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(file.getPath());
            long availCount = sf.getAvailableBlocksLong();
            long blockSize = sf.getBlockSizeLong();
            // Free bytes are available blocks times block size, so 1000 blocks of 4096 bytes give
            // 4096000 bytes, which formatFileSize renders as a readable size.
            availableSize = Formatter.formatFileSize(this, availCount * blockSize);// Byte转换成KB、MB、GB
        }
    }

}
