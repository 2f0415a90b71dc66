/*
 * Shows one web page in a vertical layout: a clickable title, a progress bar, and a WebView that
 * fills the rest of the screen. The page address comes from the launching intent's "url" extra and
 * the first title from its "tpl_name" extra. onCreate builds and wires the views first. It then
 * calls three helpers: two read a JSON array stored under "key", one from default shared
 * preferences and one from SPUtils, and the third measures free external storage. Back presses and
 * title taps both walk the WebView history before the activity is left.
 */
package com.alvarel.reader;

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

public class AlvaRelActivity extends Activity {

    String saititle;

    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before configViews because that method sets its text and listener and adds it to
        // the layout.
        textView = new TextView(this);

        configViews();
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title steps back one page while history exists and closes the activity only
        // when there is none.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                    return;
                }
                finish();
            }
        });


        saiprogressBar = new ProgressBar(this);
        LinearLayout saiLayout = new LinearLayout(this);
        saiLayout.setOrientation(LinearLayout.VERTICAL);
        // The WebView gets height 0 with weight 1, so it takes all the height left after the title
        // and the progress bar.
        setContentView(saiLayout);
        saiLayout.addView(textView);
        saiLayout.addView(saiprogressBar);
        saiLayout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));


        saiinitDatas();

    }


    /**
     * Starts loading the "url" extra, then enables JavaScript, turns off caching, and installs the
     * keyboard, progress and navigation callbacks.
     */
    void saiinitDatas(){
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Sends the soft-keyboard height to the page's setKeyBoardHeight function, so a
                // height of 840 becomes setKeyBoardHeight(840); the script's result is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> { });
            }
        });

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // At 100 the bar is hidden; a lower value, such as 30 on a new navigation, shows
                // it again and sets that progress.
                if (newProgress==100){
                    saiprogressBar.setVisibility(View.GONE);
                }else{
                    if (saiprogressBar.getVisibility()==View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        WebViewClient webViewClient = new WebViewClient(){
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Reads the title 500 ms after loading ends and replaces the header only when the
                // title is non-empty.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(webView.getTitle())){
                        textView.setText(webView.getTitle());
                    }
                },500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Every link loads in this same WebView, and returning true keeps the system from
                // handling it. A URL ending in ".apk" is also passed to whatever app handles
                // ACTION_VIEW, and any exception from starting it is swallowed.
                webView.loadUrl(s);
                if(s.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(s);
                        intent.setData(content_url);
                        startActivity(intent);
                    }catch (Exception e){
                    }
                }
                return true;
            }
        };
        websiteView.setWebViewClient(webViewClient);
    }





    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while there is page history; otherwise the default handling closes
        // the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {  //表示按返回键
            websiteView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Parses the stored string as a JSON array and converts each element with String.class, since
     * "cls".getClass() is String.class. Any exception is caught and printed.
     */
    private void initView() {
        List<Object> objects = new ArrayList<>();
        SharedPreferences mSharedPeferences = PreferenceManager.getDefaultSharedPreferences(this);
        String json = mSharedPeferences.getString("key", null);

        try {
            Gson gson = new Gson();
            JsonArray jsonElements = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement je : jsonElements) {
                Object o = gson.fromJson(je, "cls".getClass());
                objects.add(o);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same conversion, but only when SPUtils returns a non-empty value, and with no catch, so
     * malformed JSON or a non-array value throws out of onCreate.
     */
    private void initData() {
        List<Object> objects = new ArrayList<>();
        String json = SPUtils.getInstance().getString("key");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            JsonArray jsonElements = JsonParser.parseString(json).getAsJsonArray();
            for (JsonElement je : jsonElements) {
                Object o = gson.fromJson(je, "cls".getClass());
                objects.add(o);
            }
        }
    }

    private void initOnclick() {
        // Runs only when storage is mounted. Free bytes are available blocks times block size,
        // computed in long: 1,000,000 blocks of 4,096 bytes give 4,096,000,000.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File sdcardDir = Environment.getExternalStorageDirectory();
            long mDataTotalSize = 0;
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSizeLong();
            long availCount = sf.getAvailableBlocksLong();
            mDataTotalSize += blockSize * availCount;
            Formatter.formatFileSize(this, mDataTotalSize);
        }
    }


}
