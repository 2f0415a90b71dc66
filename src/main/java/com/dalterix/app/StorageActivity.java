/*
 * Shows a web page from the launching Intent in a WebView, stacked under a title TextView and a
 * ProgressBar. configViews reads "tpl_name" and "url", creates the views, loads the page and
 * installs the keyboard, progress, title and link handlers, so it must run before onCreate adds
 * those views to the layout. initView and initData each read a JSON array stored under "key" and
 * turn its elements into a list: one reads the default SharedPreferences, the other reads SPUtils.
 * initOnclick computes the free space on mounted external storage.
 */
package com.dalterix.app;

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
 * Description:指南页面，h5加载界面
 */
public class StorageActivity extends Activity {

    WebView websiteView;
    String saititle;
    TextView textView;
    ProgressBar saiprogressBar;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // Creates saiprogressBar and websiteView, which the following addView calls depend on.
        this.configViews();
        layout.addView(this.saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all the vertical space left after the
        // title and progress bar.
        layout.addView(this.websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {

        this.saititle = getIntent().getStringExtra("tpl_name");

        this.websiteView = new WebView(this);

        textView.setText(this.saititle);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The title doubles as a back button: it walks WebView history, then finishes the
                // activity.
                if (StorageActivity.this.websiteView.canGoBack()) {
                    StorageActivity.this.websiteView.goBack();
                } else {
                    finish();
                }

            }
        });

        this.saiprogressBar = new ProgressBar(this);

        this.saiinitDatas();

    }

    void saiinitDatas() {

        String url = getIntent().getStringExtra("url");

        this.websiteView.loadUrl(url);

        WebSettings settings = this.websiteView.getSettings();

        settings.setJavaScriptEnabled(true);

        // Sends each keyboard height to the page's setKeyBoardHeight function.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {

                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });

            }
        });

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Hides the bar at 100; any other value shows it and sets its progress.
                if (newProgress == 100) {

                    StorageActivity.this.saiprogressBar.setVisibility(View.GONE);

                } else {

                    if (StorageActivity.this.saiprogressBar.getVisibility() == View.GONE)
                        StorageActivity.this.saiprogressBar.setVisibility(View.VISIBLE);

                    StorageActivity.this.saiprogressBar.setProgress(newProgress);
                }

            }
        });
        this.websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The page title replaces the text after a 500 ms delay, but only when it is
                // non-empty.
                StorageActivity.this.textView.postDelayed(() -> {

                    if (!TextUtils.isEmpty(view.getTitle())) {
                        StorageActivity.this.textView.setText(view.getTitle());
                    }

                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL reloads in this WebView. Those ending in ".apk" also go to
                // ACTION_VIEW, with errors caught.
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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed only while the WebView can go back.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        List<Object> imageItemList = new ArrayList<>();
        // Defaults to null when nothing is stored. Parsing runs inside the try, so a null or
        // malformed value lands in the catch and leaves the list empty.
        String imageItemListJson = PreferenceManager.getDefaultSharedPreferences(this).getString("key", null);
        try {

            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonArray jArray = parser.parse(imageItemListJson).getAsJsonArray();
            for (JsonElement obj : jArray) {
                // "cls".getClass() is String.class, so each array element is read as a String.
                Object cse = gson.fromJson(obj, "cls".getClass());
                imageItemList.add(cse);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        List<Object> imageItemList = new ArrayList<>();
        String imageItemListJson = SPUtils.getInstance().getString("key");

        // An empty value skips parsing, and the list stays empty.
        if (!TextUtils.isEmpty(imageItemListJson)) {

            Gson gson = new Gson();
            // This uses the static parseString instead of initView's parser instance.
            // getAsJsonArray throws IllegalStateException if the stored value is not a JSON array.
            JsonArray jArray = JsonParser.parseString(imageItemListJson).getAsJsonArray();
            for (JsonElement obj : jArray) {
                Object cse = gson.fromJson(obj, "cls".getClass());
                imageItemList.add(cse);
            }
        }
    }

    private void initOnclick() {

        // Free space is measured only when external storage is mounted; otherwise nothing is
        // computed.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File path = Environment.getExternalStorageDirectory();

            StatFs stat = new StatFs(path.getPath());

            // Both counts are long, so the product does not overflow int. For example, 1,000,000
            // available blocks of 4,096 bytes give 4,096,000,000 bytes, which is beyond
            // Integer.MAX_VALUE.
            long availableBlocks = stat.getAvailableBlocksLong();

            long blockSize = stat.getBlockSizeLong();

            // formatFileSize turns the byte count into a short, readable size with a unit suffix.
            String use= Formatter.formatFileSize(this, availableBlocks * blockSize);
        }

    }
}
