/*
 * Shows a web page in a WebView built entirely in code, under a title bar and a progress bar.
 * onCreate creates the title view first, then configViews builds the rest of the layout and calls
 * saiinitDatas, which starts loading the "url" extra and attaches the callbacks. The title tap,
 * the hardware back key and those callbacks all share websiteView, textView and saiprogressBar, so
 * these must exist before the page loads. Afterwards it reads a stored JSON string list and
 * computes free external storage.
 */
package com.dorvotor.space;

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

/**
 * 存储空间大小
 */

public class WeldaVikActivity extends Activity {
    /**
     * Starts with the "tpl_name" extra and is replaced by the page title once a page finishes
     * loading.
     */
    TextView textView;
    WebView websiteView;

    String saititle;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before configViews because that method sets its text and click listener.
        textView = new TextView(this);

        // 初始化控件并设置点击监听等
        configViews();

        initView();
        initData();
        initOnclick();
    }

    // 初始化控件并设置点击监听等
    void configViews() {

        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(saititle);

        // Tapping the title works like back: it steps back through page history and only closes
        // the activity when there is none.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                }else {
                    finish();
                }
            }
        });

        saiprogressBar = new ProgressBar(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 makes the WebView take all height left after the title and the
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);

        // Runs only after the views exist, because it loads into websiteView and its callbacks
        // update textView and saiprogressBar.
        saiinitDatas();

    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");

        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // On each soft keyboard height change, calls the page's setKeyBoardHeight, e.g. height 600
        // gives "javascript:setKeyBoardHeight(600)"; the page must define that function, and the
        // callback ignores its return value.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")", s -> {

                });
            }
        });
        // LOAD_NO_CACHE makes every load fetch from the network rather than the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides; any lower value shows it again, so a later navigation
                // shows progress too.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if (saiprogressBar.getVisibility() == View.GONE) saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms before reading the title, and keeps the current text when the page
                // title is empty.
                textView.postDelayed(() -> {
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());

                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView and true is returned, so the WebView
                // does not also handle it itself.
                view.loadUrl(url);
                // Only a URL that ends exactly in .apk, such as ".../a.apk" but not
                // ".../a.apk?x=1", is also handed to the system as ACTION_VIEW; if no app takes
                // it, the exception is swallowed.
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
        // Removes the listener registered in saiinitDatas so it stops calling into this WebView
        // once the activity ends.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history; otherwise default handling closes
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {  //表示按返回键
            websiteView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        String key = "key";
        List<String> titleList = new ArrayList<>();
        // A missing "key" gives null, and a null or malformed value ends in the catch below.
        String scanImgUpBeanList = PreferenceManager.getDefaultSharedPreferences(this).getString(key, null);
        try {
            Gson gson = new Gson();
            JsonArray array = new JsonParser().parse(scanImgUpBeanList).getAsJsonArray();
            for (JsonElement elem : array) {
                // "cls".getClass() is String.class, so each array element is read as a String.
                titleList.add(gson.fromJson(elem, "cls".getClass()));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void initData() {
        List<String> titleList = new ArrayList<>();
        // Reads the same key from SPUtils' default store; an empty or missing value returns early,
        // while a value that is not a JSON array throws out of onCreate.
        String textValue = SPUtils.getInstance().getString("key");
        if (TextUtils.isEmpty(textValue)) {
            return;
        }
        Gson gson = new Gson();
        JsonArray array = JsonParser.parseString(textValue).getAsJsonArray();
        for (JsonElement elem : array) {
            titleList.add(gson.fromJson(elem, "cls".getClass()));
        }
    }

    private void initOnclick() {
        // Free space is only computed when external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //得到外部存储的文件夹（/storage/emulated/0）
            File data = Environment.getExternalStorageDirectory();
            // Free bytes are available blocks times block size, e.g. 250000 × 4096 =
            // 1,024,000,000; long arithmetic keeps large volumes from overflowing, and Formatter
            // turns the bytes into a readable size string.
            StatFs statFs = new StatFs(data.getPath());
            //获得可用的文件块数
            long counts = statFs.getAvailableBlocksLong();
            //文件块的大小
            long size = statFs.getBlockSizeLong();

            //转化成可用的空间
            long availsize = counts * size;

            //转换成字符串
            String size1 = Formatter.formatFileSize(this, availsize);
        }
    }
}
