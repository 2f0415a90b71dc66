/*
 * Hosts a web page in a WebView under a title bar and a progress bar, and at startup also reads a
 * JSON array of strings and measures free external storage. onCreate attaches the layout, then
 * configViews builds the views and calls saiinitDatas to load the "url" extra and set up
 * JavaScript, the keyboard bridge, progress and navigation. Only after that are the progress bar
 * and WebView added. initView and initData each read an array stored under "key", one from the
 * default SharedPreferences and one through SPUtils, into a local list. The keyboard listener
 * registered during loading is removed in onDestroy.
 */
package com.selnobex.json;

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

    /**
     * Taken from the "tpl_name" extra and replaced by the page title once a loaded page reports a
     * non-empty one.
     */
    String saititle;


    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Creates websiteView and saiprogressBar, so the two addView calls after it depend on this
        // order.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 lets the WebView fill whatever height the title and progress
        // bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();

    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);

        // A tap on the title goes back one page, or finishes the activity when there is no
        // history.
        textView.setOnClickListener (new View.OnClickListener() {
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
        String url = getIntent().getStringExtra("url");
        // A missing "url" extra reaches loadUrl as null.
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(AlvaRelActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The keyboard height is written into a call to the page's setKeyBoardHeight, e.g.
                // 600 runs setKeyBoardHeight(600). The result is discarded.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {});
            }
        });

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and reappears on the next value below 100, so each new
                // navigation shows it again.
                if(newProgress==100){
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                }else{
                    if(saiprogressBar.getVisibility()== View.GONE)//开始加载网页时显示进度条
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);//设置进度值

                }
            }
        });

        // 自定义网络视图
        // 这样我们在和h5交互的时候就会调用shouldOverrideUrlLoading 这个方法了
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read half a second after the page finishes. A null or empty title
                // leaves the current text unchanged.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All links stay in this WebView. Returning true stops the default handling from
                // loading them a second time.
                view.loadUrl(url);
                // A case-sensitive ".apk" ending also sends the URL to the system as a VIEW
                // intent, and a failure to start it is ignored.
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
        // Undoes the registration made in saiinitDatas, looked up through this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    // 点击手机的返回键的时候 会调用webview的后退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no page history left, the default handling finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initView() {
        List<String> alclass = new ArrayList<>();
        SharedPreferences mycls = PreferenceManager.getDefaultSharedPreferences(this);
        // null when "key" was never stored. Parsing null then throws inside the try, and the list
        // stays empty.
        String cStr = mycls.getString("key", null);
        try{
            Gson mGson = new Gson();
            //拿到JsonArray
            JsonArray jsonArray = new JsonParser().parse(cStr).getAsJsonArray();
            // "cls".getClass() is String.class, so each element is read as a String. For ["a","b"]
            // the list becomes "a", "b".
            for(JsonElement fruitTyoe : jsonArray){
                String cls = mGson.fromJson(fruitTyoe, "cls".getClass());

                alclass.add(cls);



            }
        }
        catch (Exception e){
            // Malformed JSON, a top level that is not an array, or an element that is not a string
            // all end here. Elements read before the failure stay in the list.
            e.printStackTrace();
        }


    }

    private void initData() {
        List<String> alclass = new ArrayList<>();
        String jsonString = SPUtils.getInstance().getString("key");
        Gson mGsonn = new Gson();
        // The isEmpty check covers both null and "". Unlike initView there is no try, so malformed
        // JSON or a top level that is not an array throws out of onCreate.
        if(!TextUtils.isEmpty(jsonString)){
            //拿到JsonArray
            JsonArray jsonArray1 = JsonParser.parseString(jsonString).getAsJsonArray();

            for(JsonElement fruitTyoe : jsonArray1){
                // Reads each element as a String, the same way initView does.
                String cls1 = mGsonn.fromJson(fruitTyoe, "cls".getClass());
                alclass.add(cls1);
            }
        }
    }

    private void initOnclick() {

        // Storage is measured only while external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 获取可用存储容量
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            // Free bytes are available blocks times block size, e.g. 1,000 blocks of 4096 bytes
            // gives 4,096,000.
            long size = availableBlocks * blockSize;
            // Produces a human-readable size string for the byte count.
            Formatter.formatFileSize(this, size);
        }


    }

}
