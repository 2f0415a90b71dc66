/*
 * Shows a web page from the launching Intent in a WebView below a title and a progress bar. On
 * creation it also reads a JSON string array stored under "key" from two preference stores, and
 * measures free external storage. configViews creates the WebView and the bar, then calls
 * saiinitDatas to load the "url" extra and attach the clients; onCreate adds them to the layout
 * only afterwards. Title taps, the back key and WebView history follow one rule, and the keyboard
 * listener set at load time is removed in onDestroy.
 */
package com.selnobex.viewer;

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
 * Web页面展示
 */
public class WebPageActivity extends Activity {

    String saititle;
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        textView = new TextView(this);
        // The title view is added before configViews, which sets its text and listener.
        layout.addView(textView);
        setContentView(layout);
        configViews();
        // Both views are added only after configViews has created them; earlier, these fields are
        // null.
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // A tap on the title goes back in WebView history, or closes the activity when there is no
        // history.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    /**
     * 加载网页链接
     */
    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Keyboard height changes reach the page through its setKeyBoardHeight function, and the
        // result is discarded.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
        }));
        settings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and reappears with the new value when a later load reports
                // less, for example 30.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms, then shows the page title if it is non-empty; otherwise the
                // tpl_name text stays.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All links load in this view, and true stops the WebView from loading them again.
                // A url ending in ".apk" (case-sensitive) also triggers ACTION_VIEW, and start
                // failures are swallowed.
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
        // Removes the listener registered during saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks web history before falling through to the default handling, which finishes
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {  //表示按返回键 时的操作
            websiteView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initView() {
        List<Object> data = new ArrayList<>();

        // The value is null when "key" has never been stored.
        final String dataText = PreferenceManager.getDefaultSharedPreferences(this).getString("key", null);
        try {
            Gson gson = new Gson();
            // Each array element becomes a String via Gson, in array order. A null value makes the
            // reader throw, and that error, like malformed JSON or a non-array value, is caught
            // and printed so creation continues.
            JsonArray array = new JsonParser().parse(dataText).getAsJsonArray();
            for(final JsonElement elem : array){
                data.add(gson.fromJson(elem, String.class));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initData() {
        List<Object> data = new ArrayList<>();

        // SPUtils gives an empty string for a missing key, and the isEmpty check then skips
        // parsing.
        String dataText = SPUtils.getInstance().getString("key");
        if (!TextUtils.isEmpty(dataText)) {
            Gson gson = new Gson();
            // There is no try here: malformed JSON or a value that is not an array throws out of
            // onCreate.
            JsonArray array = JsonParser.parseString(dataText).getAsJsonArray();
            for(final JsonElement elem : array){
                data.add(gson.fromJson(elem, String.class));
            }
        }
    }

    private void initOnclick() {
        String sdcardState = Environment.getExternalStorageState();
        // Measures only while external storage is mounted; any other state returns at once.
        if (!sdcardState.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        File sdcard = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(sdcard.getPath());
        long blockSize = sf.getBlockSizeLong();
        long availCount = sf.getAvailableBlocksLong();
        // Free bytes are the available blocks times the block size; for example, 1000 blocks of
        // 4096 bytes give 4,096,000 bytes, which is then formatted as a readable size string.
        String fileSize = Formatter.formatFileSize(this, availCount * blockSize);
    }


}
