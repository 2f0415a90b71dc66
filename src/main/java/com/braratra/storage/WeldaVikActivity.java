/*
 * Shows a web page in a full-screen WebView whose address and starting title come from the
 * Intent's "url" and "tpl_name" extras. A tappable title bar and a progress bar sit above the
 * page. configViews builds the views and calls saiinitDatas, which starts the load and attaches
 * the progress, title, link and soft-keyboard callbacks. Once the layout is shown, two helpers
 * parse a stored JSON array under "key" into a local list and a third measures free external
 * storage.
 */
package com.braratra.storage;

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
import android.webkit.ValueCallback;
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

public class WeldaVikActivity extends Activity {
    /**
     * Built in configViews; callbacks and onKeyDown rely on it being non-null.
     */
    WebView websiteView;
    String saititle;
    TextView textView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInfoByInstance){
        super.onCreate(savedInfoByInstance);
        // Created before configViews, which sets its text and click listener.
        textView=new TextView(this);

        // Must run before the layout is built, since it creates the progress bar and WebView added
        // below.
        configViews();

        LinearLayout layout=new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Content is set only after all three children are added, so the screen appears complete
        // at once.
        setContentView(layout);

        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        // 从intent中取出标题
        Intent intent=getIntent();
        saititle=intent.getStringExtra("tpl_name");
        websiteView=new WebView(this);

        textView.setText(saititle);
        // A title tap goes back when history exists, otherwise finishes the activity.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                }
                else {
                    WeldaVikActivity.this.finish();
                }
            }
        });

        saiprogressBar=new ProgressBar(this);
        // Runs last, once all three views it refers to exist.
        saiinitDatas();
    }

    void saiinitDatas(){
        Intent intent=getIntent();
        String str=intent.getStringExtra("url");
        websiteView.loadUrl(str);

        WebSettings settings=websiteView.getSettings();
        // Needed so the page can run the setKeyBoardHeight call made on keyboard changes.
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this,new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // A new keyboard height such as 600 reaches the page as setKeyBoardHeight(600);
                // the empty callback drops the result.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });
        // Every load bypasses the cache and goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and reappears with the new value for anything lower, so
                // each navigation shows it again.
                if (newProgress==100){
                    saiprogressBar.setVisibility(View.GONE);
                }
                else{
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After a 500 ms delay the page title replaces the bar text unless the title is
                // null or empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in place and returns true so no link leaves the WebView; ".apk"
                // URLs are also offered to an ACTION_VIEW handler.
                view.loadUrl(url); //WebView加载指定URL
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        // A missing handler throws here and the empty catch absorbs it.
                        startActivity(intent);
                    } catch (Exception e) {
                        //启动失败：比如不能解析的url或者非法字符串
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the keyboard listener added in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks web history first and only then falls through to closing the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
//        加载保存的key
        List cls = new ArrayList();
        // Returns null when nothing is stored under "key"; parsing null then throws and the catch
        // below logs it.
        String str = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("key", null);
        try {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            // A stored value that is not a JSON array makes getAsJsonArray throw, which is also
            // caught and logged.
            JsonArray Array = parser.parse(str).getAsJsonArray();
            for (JsonElement json : Array) {
                // "cls".getClass() is String.class, so each element is read as a String; the
                // filled list stays local.
                cls.add(gson.fromJson(json, "cls".getClass()));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
//        加载保存的key
        List cls = new ArrayList();
        // SPUtils gives an empty string for a missing key, which the check below turns into an
        // early return.
        String str =SPUtils.getInstance()
                .getString("key");

        if (TextUtils.isEmpty(str)) {
            return;
        }
        {
            Gson gson = new Gson();

            // Parse errors are not caught in this method, so a stored value must be a JSON array
            // whose elements Gson can read as strings, or the exception reaches onCreate.
            JsonArray Array = JsonParser.parseString(str).getAsJsonArray();
            for (JsonElement json : Array) {
                cls.add(gson.fromJson(json, "cls".getClass()));
            }
        }
    }

    private void initOnclick() {

        // Storage is read only when mounted read-write; any other state skips the measurement.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File isd = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(isd.getPath());
            // 计算外部存储的剩余空间
            long totalBytes = stat.getAvailableBlocksLong()*stat.getBlockSizeLong();
            // The byte count is turned into a readable size string, which stays local.
            String availableSDSize = Formatter.formatFileSize(this,totalBytes);
        }

    }
}
