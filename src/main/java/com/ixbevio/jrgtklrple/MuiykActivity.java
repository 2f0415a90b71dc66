/*
 * Hosts a web page in a WebView with a tappable title and a progress bar, built and wired in the
 * same way as the other web activities. The page address comes from the "url" extra and the
 * starting title from "tpl_name". Keyboard height changes are forwarded to the page. Back presses
 * walk the page history before the activity closes. After the views are set up, initView and
 * initData read a JSON array of strings stored under "key", one from the default SharedPreferences
 * and one through SPUtils. initOnclick measures the free external storage and formats it as a size
 * string.
 */
package com.ixbevio.jrgtklrple;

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

public class MuiykActivity extends Activity {

    ProgressBar saiprogressBar;
    WebView websiteView;
    TextView textView;
    String saititle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // This call creates saiprogressBar and websiteView, so it has to come before they are
        // added to the layout.
        configViews();
        layout.addView(saiprogressBar);
        // The WebView gets zero height plus weight 1, so it fills everything under the title and
        // the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    // With history present, a title tap goes back one page; with none, it finishes
                    // the activity.
                    websiteView.goBack();//返回上一页面
                } else {
                    finish();
                }
            }
        });
        // The bar must exist before the progress callback set in saiinitDatas can fire.
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }
    
    void saiinitDatas(){
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        //android 和 h5 交互时需要
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The keyboard height in pixels is passed to the page's setKeyBoardHeight
                // function; the result is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        //不需要缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar. Lower values make it visible again when hidden and
                // update it, so every new load shows it.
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
                //加载完成再获取Title
                textView.postDelayed(()->{
                    // The title is read 500 ms after the page finishes. An empty title keeps the
                    // current text.
                    if(!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                },500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this WebView, and returning true stops any outside
                // handler. A URL ending in .apk is also passed to ACTION_VIEW, and a failed start
                // is ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")){
                    try {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }catch (Exception e){

                    }
                }
                return true;
            }

        });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener that saiinitDatas registered for keyboard changes.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here only while the WebView can go back; otherwise the default activity
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();//返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        List<String> recordsList = new ArrayList<>();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The default is null when nothing is stored. An absent value, malformed JSON or a top
        // level that is not an array all throw inside the try and are only logged.
        String json = preferences.getString("key", null);
        try {
            Gson gson = new Gson();
            JsonParser jsonParser = new JsonParser();
            JsonArray jsonArray = jsonParser.parse(json).getAsJsonArray();
            for (JsonElement user : jsonArray) {
                // "cls".getClass() is String.class, so each element is read as a string, e.g.
                // ["a","b"] adds "a" and "b". An object element makes Gson throw, which the catch
                // logs.
                String cls = gson.fromJson(user, "cls".getClass());
                recordsList.add(cls);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initData() {
        List<String> recordsList = new ArrayList<>();
        String json = SPUtils.getInstance().getString("key");
        // This method has no try block, so a missing or empty value returns here before
        // parseString sees it. Malformed JSON or a value that is not an array would throw from
        // this method.
        if (TextUtils.isEmpty(json)){
            return;
        }
        Gson gson = new Gson();
        JsonArray jsonArray = JsonParser.parseString(json).getAsJsonArray();
        for (JsonElement user : jsonArray) {
            // As in initView, each array element is turned into a String through String.class
            // before it is added.
            String cls = gson.fromJson(user, "cls".getClass());
            recordsList.add(cls);
        }

    }


    private void initOnclick() {
        // Storage is queried only while external storage is reported as mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //外部存储可用
            File externalRoot = Environment.getExternalStorageDirectory();
            // StatFs gives the number of free blocks and the block size. Their long product is the
            // free space in bytes, e.g. 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes,
            // which formatFileSize turns into a readable size string.
            StatFs externaStatFs = new StatFs(externalRoot.getPath());
            //外部存储可用区块数
            long externalAvailableBlocks = externaStatFs.getAvailableBlocksLong();
            //外部储存区块大小
            long externalBlockSize = externaStatFs.getBlockSizeLong();
            //外部存储可用区域大小
            long externalAvailableSize = externalAvailableBlocks * externalBlockSize;
            //格式化外部可用存储大小
            String formatExternalAvailableSize = Formatter.formatFileSize(this, externalAvailableSize);
        }
    }
}
