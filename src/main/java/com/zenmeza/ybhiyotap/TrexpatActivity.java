/*
 * Shows one web page inside a full-screen WebView, under a title TextView and a ProgressBar. The
 * page comes from the launching Intent's "url" extra and the first title from "tpl_name". onCreate
 * adds the title to the layout, then configViews creates the WebView and the bar and starts the
 * load through saiinitDatas, and the two views are added afterwards. Extra setup decodes a stored
 * JSON array of strings from two preference stores and measures free external storage. The title
 * tap and the Back key walk back through WebView history before closing, and the keyboard listener
 * is removed in onDestroy.
 */
package com.zenmeza.ybhiyotap;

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

public class TrexpatActivity extends Activity {

    String saititle;
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Assigned inline so that configViews, which runs next, finds textView already set.
        layout.addView(textView = new TextView(this));
        setContentView(layout);

        configViews();
        // Placed after configViews because the bar and the WebView are created there.
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();
        initData();
        initOnclick();

    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);

        textView.setText(saititle);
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
        websiteView.loadUrl(url);

        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Each keyboard height change is forwarded to the page's setKeyBoardHeight script,
                // and the script's return value is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });
            }
        });
        //cache
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A value of 100 hides the bar. Lower values show it again if it was hidden and
                // set the current progress.
                if (newProgress == 100) {//网页加载完成
                    saiprogressBar.setVisibility(View.GONE);
                } else {//加载中
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        };
        websiteView.setWebChromeClient(webChromeClient);

        //WebViewClient
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms after the page finishes, then shows the page title only when it is
                // non-empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All navigation stays in this WebView because the method returns true. URLs
                // ending in ".apk" are also passed to ACTION_VIEW, and any exception from that is
                // ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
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
        // 拦截返回事件, 使返回事件改为让WebView返回, WebView加载下一个页面
        // 避免Back时退出程序
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the "key" entry from the default SharedPreferences and expects it to hold a JSON
     * array. Any failure, including a missing entry or a value that is not an array, ends in the
     * catch block with the list only partly filled.
     */
    private void initView() {
        List<String> appList = new ArrayList<>();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String str = sharedPreferences.getString("key", null);

        try {
            JsonParser jsonParser = new JsonParser();
            JsonArray jsonArray = jsonParser.parse(str).getAsJsonArray();
            Gson gson = new Gson();
            for (JsonElement jsonElement : jsonArray) {
                // "cls".getClass() is String.class, so each array element is decoded as a String.
                // An element that is a JSON object makes Gson throw, which the surrounding catch
                // handles.
                String category = gson.fromJson(jsonElement, "cls".getClass());
                appList.add(category);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        List<String> appList = new ArrayList<>();
        // Reads the same key from SPUtils' default store. An empty or missing value skips parsing,
        // and this parsing has no try block, so a malformed value throws out of initData.
        String str = SPUtils.getInstance().getString("key");
        if (TextUtils.isEmpty(str)) {

        } else {
            Gson gson = new Gson();
            for (JsonElement app : JsonParser.parseString(str).getAsJsonArray()) {
                String category = gson.fromJson(app, "cls".getClass());
                appList.add(category);
            }
        }
    }

    private void initOnclick() {
        // Free space on external storage
        long photosSize = 0;
        // Free bytes are available blocks times block size, using the long getters to avoid int
        // overflow on large volumes. For example, 500000 blocks at 4096 bytes each gives
        // 2048000000. The total stays 0 when storage is not mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableSize = stat.getAvailableBlocksLong();
            photosSize = availableSize * blockSize;

            String text = Formatter.formatFileSize(this, photosSize);
        }
    }

}
