/*
 * Shows a web page full screen. The "url" extra is loaded, the "tpl_name" extra is the first
 * title, and tapping the title or pressing Back walks WebView history before finishing. The
 * WebView clients drive the progress bar, replace the title with the page's own, keep links inside
 * the view and also hand .apk links to the system. Once the layout is built, onCreate runs three
 * steps in order: parsing a JSON array of strings stored under "key" in the default shared
 * preferences, parsing the same key through SPUtils, and measuring free space on mounted external
 * storage.
 */
package com.selnobex.viewer;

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

public class WebPageActivity extends Activity {

    WebView websiteView;
    TextView textView;
    ProgressBar progressBar;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // progressBar and websiteView are created inside configViews, so the two addView calls
        // must follow it.
        configViews();
        layout.addView(progressBar);
        // Zero height with weight 1 lets the WebView fill whatever space the title and bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        this.title = getIntent().getStringExtra("tpl_name");

        this.websiteView = new WebView(this);
        textView.setText(this.title);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WebPageActivity.this.websiteView.canGoBack()){
                    WebPageActivity.this.websiteView.goBack();
                } else {
                    WebPageActivity.this.finish();
                }
            }
        });
        progressBar = new ProgressBar(this);
        initWebView();
    }

    void initWebView() {
        String url = getIntent().getStringExtra("url");
        this.websiteView.loadUrl(url);
        WebSettings ws = this.websiteView.getSettings();
        ws.setJavaScriptEnabled(true);
        // Each keyboard height change is sent to the page, so a height of 250 becomes
        // "javascript:setKeyBoardHeight(250)"; the callback discards the result.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A finished load hides the bar; the next progress below 100 shows it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });
        this.websiteView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms before reading the page title, and replaces the tpl_name text only
                // when that title is non-empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView's own handling, so this loadUrl keeps all
                // navigation in this view, .apk links included.
                view.loadUrl(url);
                // Suffix match only: file.apk matches but file.apk#x does not; matches are also
                // sent as ACTION_VIEW, and any exception from startActivity is dropped.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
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
        // Undoes the keyboard listener registration made in initWebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back only while the WebView has history to step back through.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && this.websiteView.canGoBack()) {
            this.websiteView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        List<String> list = new ArrayList<>();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key gives null here; everything from parsing to the end of the loop sits in
        // the try, so any exception is printed rather than thrown.
        String jsondata = preferences.getString("key", null);
        try{
            Gson gson=new Gson();
            JsonArray jsonArray = new JsonParser().parse(jsondata).getAsJsonArray();
            for (JsonElement jsonElement:jsonArray) {
                // "cls".getClass() is String.class, so each array element is deserialized as a
                // String.
                list.add(gson.fromJson(jsonElement,"cls".getClass()));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initData() {
        List<String> list = new ArrayList<>();
        // Reads the same "key" through the default SPUtils instance; an absent or empty value ends
        // the method before any parsing.
        String json=SPUtils.getInstance().getString("key");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Gson gson=new Gson();
        // Nothing here catches parse errors, so a stored value that is not a JSON array throws out
        // of onCreate.
        JsonArray jsonArray = JsonParser.parseString(json).getAsJsonArray();
        for (JsonElement jsonElement : jsonArray) {
            list.add(gson.fromJson(jsonElement, "cls".getClass()));
        }
    }


    private void initOnclick() {
        String state = Environment.getExternalStorageState();//获取当前外部存储设备的状态。
        // Only a mounted volume is measured; any other state skips the computation entirely.
        if (state.equals(Environment.MEDIA_MOUNTED)) {//判断SD卡是否存在
            File sdDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdDir.getPath());
            // Free bytes are available blocks times block size, so 1000 blocks of 4096 bytes give
            // 4,096,000 bytes, which Formatter turns into a short readable size string.
            String availableBlocks = Formatter.formatFileSize(this,sf.getAvailableBlocksLong() * sf.getBlockSizeLong());
        }
    }

}
