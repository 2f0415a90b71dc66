/*
 * Shows the same WebView screen as the browser activity: it loads the url extra, shows the title
 * and load progress, and steps back through history on a title tap or the back key. After the view
 * is built, initView and initData each decode a JSON array of strings stored under "key" into a
 * local list. initView reads it from the default SharedPreferences and initData reads it through
 * SPUtils' default instance. initOnclick then computes the free space on external storage, but
 * only when that storage is mounted.
 */
package com.fenrofen.viewer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.TextUtils;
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

public class ViewerActivity extends Activity {

    TextView textView;
    String saititle;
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


        // Creates websiteView and saiprogressBar, so it must run before the addView calls that
        // follow.
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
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

    void saiinitDatas(){
        String sitesai = getIntent().getStringExtra("url");
        websiteView.loadUrl(sitesai);
        WebSettings systemSettings = websiteView.getSettings();
        // JavaScript is enabled so that the keyboard listener's setKeyBoardHeight call can run in
        // the page.
        systemSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")",new ValueCallback<String>(){
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });

            }
        });

        systemSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hides the bar at 100 and shows it again for any lower value, so each new
                // navigation brings it back.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }

            }


        };
        websiteView.setWebChromeClient(webChromeClient);
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms for the page title and keeps the current header text if that title
                // is empty.
                textView.postDelayed(() -> {
                    if(!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every link inside this WebView; .apk links are also sent to the system as
                // ACTION_VIEW, and any failure is ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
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
        // Removes the keyboard listener registered in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int saikeyCode, KeyEvent saievent) {
        // Back goes to the previous page while history exists; otherwise the default handling
        // finishes the activity.
        if (saikeyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(saikeyCode, saievent);
    }

    private void initView() {
        List<String> save_website_names = new ArrayList<>();

        // A missing value gives null. Null or a value that is not a JSON array makes the parse or
        // getAsJsonArray throw, which is caught and printed below and leaves the list empty.
        String save_saijson = PreferenceManager.getDefaultSharedPreferences(this).getString("key", null);
        try{
            Gson gson = new Gson();
            JsonArray array = new JsonParser().parse(save_saijson).getAsJsonArray();
            for(JsonElement element : array) {
                // "cls".getClass() is String.class, so each element is read as a String; for
                // example, ["a","b"] adds "a" and then "b".
                String to_save_json_object = gson.fromJson(element, "cls".getClass());
                save_website_names.add(to_save_json_object);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void initData() {
        List<String> save_website_names = new ArrayList<>();

        String save_saijson = SPUtils.getInstance().getString("key");
        // An absent or empty value returns before any parsing.
        if(TextUtils.isEmpty(save_saijson)) {
            return;
        }
        Gson gson = new Gson();
        // Nothing catches here, so a value that is not a JSON array makes the parse or
        // getAsJsonArray throw to onCreate.
        JsonArray array = JsonParser.parseString(save_saijson).getAsJsonArray();
        for(JsonElement element : array) {
            String to_save_json_object = gson.fromJson(element, "cls".getClass());
            save_website_names.add(to_save_json_object);
        }
    }
    private void initOnclick() {
        // Free space is measured only when external storage is mounted with read and write access;
        // any other state skips the block.
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist)   {
        File path = Environment.getExternalStorageDirectory();

        StatFs sf = new StatFs(path.getPath());
        long blockSize = sf.getBlockSizeLong();
        long availCount = sf.getAvailableBlocksLong();
        // Free bytes are block size times available blocks; for example, 4096 × 1,000,000 =
        // 4,096,000,000 bytes, which formatFileSize turns into a short human-readable size string.
        long i = blockSize * availCount ;
        String availableSize = android.text.format.Formatter.formatFileSize(this,i);
    }
    }

}
