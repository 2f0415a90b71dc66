/*
 * Shows one web page in a WebView driven by the Intent extras "url" and "tpl_name", laid out as a
 * heading, a progress bar and the WebView. The back, progress, title and keyboard handling is the
 * same as in its counterparts. Once the views are ready, initView and initData each read a JSON
 * array of strings stored under "key" into a local list. initView reads it through the default
 * SharedPreferences and a JsonParser instance, and initData reads it through SPUtils and the
 * static parser. initOnclick works out the free space on mounted external storage as a formatted
 * string.
 */
package com.mibelor.browser;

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
    TextView       textView;
    WebView        websiteView;
    ProgressBar    saiprogressBar;
    String         saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews assigns saiprogressBar and websiteView, so it must come before they are
        // added to the layout.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 lets the WebView fill whatever space the heading and bar
        // leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // The heading works as back navigation, and finishes the activity when there is no
        // history.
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
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        websiteView.loadUrl(url);
        websiteView.getSettings().setJavaScriptEnabled(true);
        // Keyboard height changes are passed to the page through its setKeyBoardHeight function.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        websiteView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and reappears on the next load that reports less.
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
                // After 500 ms the page title replaces the heading, unless the title is empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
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
        // Undoes the keyboard registration made in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history before the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        List<String> channelList = new ArrayList<String>();
        SharedPreferences gDefaultPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The value is null when "key" is missing. Parse errors, including on a missing or
        // non-array value, are raised inside the try and only printed, so channelList may end up
        // empty or partly filled.
        String index = gDefaultPref.getString("key", null);
        try {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonArray rootArray = parser.parse(index).getAsJsonArray();
            for (JsonElement jsonElement : rootArray) {
                // Gson turns each element into a String; for example, the stored value
                // ["news","sports"] gives a two-item list.
                String channelEntity = gson.fromJson(jsonElement, String.class);
                channelList.add(channelEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        List<String> channelList = new ArrayList<String>();
        // TextUtils.isEmpty skips parsing for both null and an empty string. There is no catch
        // here, so malformed JSON or a value that is not an array throws out of onCreate.
        String index = SPUtils.getInstance().getString("key");
        if (!TextUtils.isEmpty(index)) {
            Gson       gson       = new Gson();
            JsonArray  rootArray  = JsonParser.parseString(index).getAsJsonArray();
            for (JsonElement jsonElement : rootArray) {
                String channelEntity = gson.fromJson(jsonElement, String.class);
                channelList.add(channelEntity);
            }
        }
    }

    private void initOnclick() {
        // 创建SD卡监测对象
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 若成功获取外部储存器(SD卡)那么使用sd卡的容量监测对象
            File sdcardFile = null;
            sdcardFile = Environment.getExternalStorageDirectory();
            StatFs statfs = new StatFs(sdcardFile.getPath());
            // The long variants keep the product in long arithmetic; for example, 4096-byte blocks
            // × 250,000 available blocks = 1,024,000,000 bytes before formatting.
            long blocksize = statfs.getBlockSizeLong();
            long blockslong = statfs.getAvailableBlocksLong();
            // This is free space only (block size times available blocks), not used space, and the
            // platform formats it as a readable size string.
            String availableblocksize = Formatter.formatFileSize(this, blocksize * blockslong);
        }
    }
}
