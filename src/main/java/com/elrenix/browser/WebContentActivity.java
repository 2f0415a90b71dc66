/*
 * Shows a web page in a screen built entirely in code: a vertical layout with a title text, a
 * progress bar and a WebView filling the rest. onCreate adds the title, then calls configViews,
 * which creates the WebView and progress bar and starts loading the "url" extra, and only then
 * adds those two views. The title and the back key both step back through the WebView history
 * before closing the activity. After setup it reads a JSON list of strings from shared preferences
 * twice through two APIs, and measures free external storage.
 */
package com.elrenix.browser;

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

/**
 * Its fields are shared between the setup methods and the WebView callbacks, which run later on
 * the UI thread.
 */
public class WebContentActivity extends Activity {
    WebView websiteView;
    ProgressBar saiprogressBar;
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
        // Must run before the next two addView calls, because saiprogressBar and websiteView are
        // null until configViews creates them.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView take all vertical space left after the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }
    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        //标题
        textView.setText(saititle);
        //关闭按钮
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title goes back one page while the WebView has history, and closes
                // the activity only from the first page.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        //进度条
        saiprogressBar = new ProgressBar(this);
        // Called only after the progress bar exists, because the progress callback installed there
        // writes to it.
        saiinitDatas();
    }
    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        //设置 可以JS
        webSettings.setJavaScriptEnabled(true);

        //软键盘监听
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Passes the keyboard height in pixels to a setKeyBoardHeight function the page
                // itself must define; the script's result is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(
                new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                        // Progress 100 hides the bar, and any lower value shows it again if
                        // hidden, so a later navigation reporting 10 brings it back at 10.
                        if (newProgress == 100) {
                            saiprogressBar.setVisibility(View.GONE);
                        } else {
                            if (saiprogressBar.getVisibility() == View.GONE)
                                saiprogressBar.setVisibility(View.VISIBLE);
                            saiprogressBar.setProgress(newProgress);
                        }
                    }
                }

        );

        websiteView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // The title is read 500 ms after the page finishes and replaces the
                        // "tpl_name" text only when the page title is non-empty.
                        textView.postDelayed(()->{
                            if (!TextUtils.isEmpty(view.getTitle())) {
                                textView.setText(view.getTitle());
                            }
                        },500);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Every link is loaded in this same WebView and true is returned, so the
                        // WebView never navigates on its own; a URL ending in ".apk" also gets an
                        // ACTION_VIEW intent, and any exception from starting it, such as no
                        // matching app, is swallowed.
                        view.loadUrl(url);
                        // 如果是指向apk文件的地址，则执行：下载功能
                        if (url.endsWith(".apk")) {
                            try{
                                Intent fintent = new Intent();
                                fintent.setAction("android.intent.action.VIEW");
                                fintent.setData(Uri.parse(url));
                                startActivity(fintent);
                            }
                            catch(Exception e){

                            }
                            return true;
                        }
                        return true;
                    }
                }
        );
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    /**
     * 覆盖系统的返回
     */
    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // Back walks the page history first and falls through to the normal back handling only
        // when no earlier page exists.
        if (keyCoder == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCoder, event);
    }

    /**
     * Reads preference "key" from the default SharedPreferences, parses it as a JSON array and
     * converts each element with Gson to String, since defaultCls.getClass() is String.class; a
     * missing or malformed value throws inside the try and is only printed, leaving the list
     * empty.
     */
    private void initView(){
        String defaultCls = "cls";
        List<String> systemInfoBeans = new ArrayList<>();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String saved_ = sharedPreferences.getString("key", null);
        try {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            final JsonArray array = parser.parse(saved_).getAsJsonArray();

            for(final JsonElement elem: array){
                systemInfoBeans.add(gson.fromJson(elem, defaultCls.getClass()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same conversion through the default SPUtils instance; an empty or missing value returns
     * early, but invalid JSON or a non-array value is not caught here and propagates out of
     * onCreate.
     */
    private void initData(){
        String defaultCls = "cls";
        List<String> systemInfoBeans = new ArrayList<>();
        SPUtils spUtils = SPUtils.getInstance();
        String saved_ = spUtils.getString("key");
        if (TextUtils.isEmpty(saved_)) {
            return;
        }
        Gson gson = new Gson();
        JsonElement root = JsonParser.parseString(saved_);
        final JsonArray array = root.getAsJsonArray();

        for(final JsonElement elem: array){
            systemInfoBeans.add(gson.fromJson(elem, defaultCls.getClass()));
        }
    }

    private void initOnclick(){
        // Runs only while external storage is mounted; free bytes are available blocks times block
        // size, e.g. 1000 blocks of 4096 bytes give 4,096,000 bytes, which formatFileSize turns
        // into a short human-readable size string.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            //得到一个StatFs对象，
            StatFs sf = new StatFs(sdcardDir.getPath());
            //得到BlockSize
            long blockSize = sf.getBlockSizeLong();

            //获得可用的block数目
            long availCount = sf.getAvailableBlocksLong();
            //计算SDCard可用的内存大小
            long availSize = availCount * blockSize;
            long memory_use = availSize;
            String availMemory_ = Formatter.formatFileSize(this, memory_use);
        }
    }
}
