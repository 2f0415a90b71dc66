/*
 * Shows a web page in a WebView below a title text and a progress bar, using the same setup and
 * navigation flow driven by the "url" and "tpl_name" extras. After the views are in place,
 * onCreate reads a JSON array of strings stored under "key" in two preference stores: first
 * through the default SharedPreferences, then through SPUtils. It then measures the free space on
 * external storage. The three steps share no state and each builds only local values.
 */
package com.talvoza.web;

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

public class PrefsActivity extends Activity {

    /**
     * The view fields are filled in onCreate and configViews; websiteView and saiprogressBar stay
     * null until configViews runs.
     */
    String saititle;
    ProgressBar saiprogressBar;
    TextView textView;
    WebView websiteView;

    /**
     * configViews has to come before the addView calls, since it creates the progress bar and
     * WebView they add. Height 0 with weight 1 lets the WebView take all remaining space.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView=new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }
    
    void configViews(){
        saititle=getIntent().getStringExtra("tpl_name");
        websiteView=new WebView(this);
        textView.setText(saititle);

        // A title tap goes one page back while history exists and finishes the activity when none
        // is left.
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
        
        saiprogressBar =new ProgressBar(this);
        
        saiinitDatas();
    }  
    
      void saiinitDatas(){
        String url=getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Passes every soft keyboard height change to the page's setKeyBoardHeight script; the
        // listener lives until onDestroy unregisters it.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener(){
            @Override
            public void onSoftInputChanged(int height) {

                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {

                });
            }
        });

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The bar is hidden at 100 and shown again by any lower value from a later load.
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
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
                // After a 500 ms delay the page's own title replaces the text, but only when it is
                // non-empty.
                PrefsActivity.this.textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                    {
                        PrefsActivity.this.textView.setText(view.getTitle());

                    }
                },500);

            }

            // Links load in this WebView, and true stops the WebView from loading them a second
            // time. URLs ending in ".apk" also go to other apps through ACTION_VIEW, with start
            // failures ignored.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if(url.endsWith(".apk")) {
                    try {
                        // apk 链接交给系统打开
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }catch (Exception e){}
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
        // Back is consumed while WebView history exists; otherwise default handling closes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    // Parse json string obj by gson
    private void initView() {

        // Parses the "key" preference as a JSON array and converts each element to a String with
        // Gson. For example, the text ["a","b"] yields the list a, b. A missing value, or text
        // that is not an array of strings, ends in the catch, which prints the error and leaves
        // the list holding whatever was added so far.
        List<String> stringList = new ArrayList<>();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String json = preferences.getString("key", null);
        try {
            JsonParser jsonParser = new JsonParser();
            JsonArray jsonArray = jsonParser.parse(json).getAsJsonArray();
            Gson gson = new Gson();
            for (JsonElement jsonElementBean : jsonArray) {
                stringList.add(gson.fromJson(jsonElementBean, String.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Parse json string obj by gson
    private void initData() {
        List<String> stringList = new ArrayList<>();
        // Reads "key" through SPUtils; an empty or missing value skips parsing entirely. Parse
        // errors are not caught in this method and pass up to onCreate.
        String json2 = SPUtils.getInstance().getString("key");

        if (!TextUtils.isEmpty(json2))
        {
            JsonArray jsonArray2 = JsonParser.parseString(json2).getAsJsonArray();
            Gson gson2 = new Gson();
            for (JsonElement jsonElementBean : jsonArray2) {
                stringList.add(gson2.fromJson(jsonElementBean, String.class));
            }
        }
    }

    private void initOnclick() {
        // Stops early unless the external storage state is exactly MEDIA_MOUNTED.
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
            return;
        }
        File pathFile = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(pathFile.getPath());
        long blockSize = statFs.getBlockSizeLong(); // 获取SD卡的Block的大小

        long availableBlocks = statFs.getAvailableBlocksLong(); // 获取可供程序使用的Block的数量
        // Free bytes are available blocks times block size, both long values. For example, 250000
        // blocks of 4096 bytes give 1,024,000,000 bytes, which formatFileSize turns into a short
        // readable size string.
        Formatter.formatFileSize(this, availableBlocks * blockSize); // 调用方法，获取可用空间大小。

    }

    

}
