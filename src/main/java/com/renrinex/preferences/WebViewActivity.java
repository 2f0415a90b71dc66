/*
 * Shows a web page in a vertical layout: a title text view, a progress bar, and a WebView given
 * all the remaining height. onCreate needs the text view to exist before configViews, which sets
 * its text and click handler, creates the WebView and progress bar, and calls saiinitDatas to
 * start loading the intent's url. Back and title taps step back through page history and finish
 * the activity once no history is left. After layout, the activity reads a JSON string array
 * stored under "key" from two preference stores, and computes the free space on external storage.
 */
package com.renrinex.preferences;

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

public class WebViewActivity extends Activity {
    /**
     * Shows tpl_name until a loaded page supplies a non-empty title.
     */
    TextView textView;
    String saititle;
    WebView websiteView;
    ProgressBar saiprogressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView((textView=new TextView(this)));
        setContentView(layout);
        // Creates saiprogressBar and websiteView, so it must run before they are added to the
        // layout.
        configViews();
        layout.addView(saiprogressBar);
        // Zero height plus weight 1 makes the WebView expand to fill the rest of the column.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }


    void configViews(){
        saititle=getIntent().getStringExtra("tpl_name");
        websiteView=new WebView(this);
        textView.setText(saititle);
        // The title acts as a back button: history step first, finish() once history is empty.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (websiteView.canGoBack()){
                    websiteView.goBack();

                }else{
                    finish();
                }
            }
        });
        saiprogressBar=new ProgressBar(this);
        saiinitDatas();
    }


    void saiinitDatas(){
        String url=getIntent().getStringExtra("url");
        // Starts loading before the settings and clients below are applied.
        websiteView.loadUrl(url);
        WebSettings settings=websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this,
                new KeyboardUtils.OnSoftInputChangedListener() {
                    @Override
                    public void onSoftInputChanged(int height) {
                        // Tells the page the current keyboard height through setKeyBoardHeight; a
                        // height of 400 runs setKeyBoardHeight(400), and the result is ignored.
                        websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                        });
                    }
                });
        // Forces network loads instead of the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 hides the bar; a lower value shows it again if it is hidden and sets the new
                // progress.
                if (newProgress==100){
                    saiprogressBar.setVisibility(View.GONE);
                }else{
                    if (saiprogressBar.getVisibility()==View.GONE){saiprogressBar.setVisibility(View.VISIBLE);}
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After a 500 ms delay the page title replaces the bar text, unless the title is
                // empty.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps all navigation inside this WebView by loading the URL and returning true.
                // An .apk link is also sent out with ACTION_VIEW, and exceptions from that are
                // dropped.
                view.loadUrl(url);
                if (url.endsWith(".apk")){
                    try {
                        Intent call = new Intent();
                        call.setAction(Intent.ACTION_VIEW);
                        Uri data = Uri.parse(url);
                        call.setData(data);
                        startActivity(call);
                    } catch (Exception e) {}
                }
                return true;
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the keyboard listener from saiinitDatas, so it no longer calls into the WebView
        // after destruction.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks WebView history; with none left it falls through to the default
        // handling, which closes the activity.
        if (keyCode==KeyEvent.KEYCODE_BACK&&websiteView.canGoBack()){
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void initView() {
        List<String> list=new ArrayList<>();
        // Reads from the default SharedPreferences file, returning null when "key" has never been
        // written.
        String json = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("key", null);
        try {
            Gson gson = new Gson();
            // Expects a JSON array and converts each element to a String with Gson, so ["a","b"]
            // gives the list [a, b]. Malformed JSON or a non-array value throws, and the catch
            // prints it.
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for(JsonElement bean: array){
                list.add(gson.fromJson(bean, String.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        List<String> list=new ArrayList<>();
        // Reads from SPUtils' default store, which is separate from the default SharedPreferences
        // file used in initView. An empty or missing value returns early.
        String json = SPUtils.getInstance().getString("key");
        if (TextUtils.isEmpty(json)) {return;}
        Gson gson = new Gson();
        // Unlike initView, nothing here catches parse errors, so malformed or non-array JSON
        // throws out of onCreate.
        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        for(JsonElement bean: array){
            list.add(gson.fromJson(bean, String.class));
        }
    }

    private void initOnclick() {
        // The external storage directory is only queried when its state is MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {//外部存储可用
            //得到外部存储的文件夹
            File file = Environment.getExternalStorageDirectory();
            //得到文件夹的一系列信息
            StatFs statFs = new StatFs(file.getPath());
            //获得Sdcard上可用的block数
            long count = statFs.getAvailableBlocksLong();
            //获得Sdcard上每个block的size
            long size = statFs.getBlockSizeLong();
            // Free space is available blocks times block size; for example, 1000 blocks of 4096
            // bytes gives 4,096,000 bytes. The long arithmetic avoids int overflow on large
            // volumes.
            long free = count * size;
            // Turns the byte count into a human-readable size string for this context's locale.
            Formatter.formatFileSize(this, free);
        }
    }
}
