/*
 * Shows a web page in a WebView. The page address comes from the launching Intent's "url" extra,
 * and the first header text comes from its "tpl_name" extra. onCreate stacks a header TextView, a
 * ProgressBar and the WebView in a vertical layout. configViews then creates the views, and
 * saiinitDatas loads the page and sets up its clients. Tapping the header or pressing the back key
 * steps back through the WebView history before closing the activity. Load progress drives the
 * bar, and the page title replaces the header text once loading finishes. Soft-keyboard height
 * changes are passed into the page by calling its JavaScript function setKeyBoardHeight.
 */
package com.belvofen.szv;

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

public class OstuuActivity extends Activity {


    /**
     * Shown while a page loads and hidden once progress reaches 100.
     */
    ProgressBar saiprogressBar;

    /**
     * Read from the "tpl_name" extra and used as the header text until a page title replaces it.
     */
    String saititle;

    TextView textView;
    /**
     * Created in configViews, so it is null before that call.
     */
    WebView websiteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The TextView is created here because configViews calls setText and setOnClickListener on
        // it.
        layout.addView(textView = new TextView(this));
        setContentView(layout);
        // This must run before the next two addView calls, because configViews creates
        // saiprogressBar and websiteView and they are null until then.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView fill whatever vertical space the header
        // and bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    /**
     * 初始化控件
     */
    void configViews() {
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView =  new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header works as a back button: it goes back one history entry if one exists,
                // otherwise it closes the activity.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else
                    finish();
            }
        });
        saiprogressBar = new ProgressBar(this);
        // Depends on websiteView having been created a few lines above.
        saiinitDatas();
    }

    void saiinitDatas() {
        Intent intent = getIntent();
        final String url = intent.getStringExtra("url");

        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The height is inserted as a numeric argument, so a height of 840 runs
                // setKeyBoardHeight(840); the callback ignores whatever the script returns.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        // With LOAD_NO_CACHE every load is fetched from the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        websiteView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Exactly 100 hides the bar; any lower value shows it again, so a new navigation
                // reporting 10 makes it visible and sets its progress to 10.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // The title is read 500 ms after the page finishes; an empty or null title leaves
                // the current header text in place.
                textView.postDelayed(() -> {
                    String title = webView.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        textView.setText(title);
                    }
                }, 500L);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                webView.loadUrl(s);
                // A URL ending in ".apk" is also passed to the system as an ACTION_VIEW intent;
                // any exception from startActivity, for example when no app can handle it, is
                // caught and ignored.
                if (s.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();

                        intent.setAction("android.intent.action.VIEW");

                        Uri uri = Uri.parse(s);

                        intent.setData(uri);

                        startActivity(intent);

                    } catch (Exception e) {

                    }
                }
                // Returning true tells the WebView the navigation was handled here, so the loadUrl
                // call above is what loads the page in this view.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the listener registered in saiinitDatas, so the listener does not outlive the
        // window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key pops WebView history first; only when there is no history left does the
        // default handling, which finishes the activity, run.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the default SharedPreferences string stored under "key", parses it as a JSON array and
     * converts each element to a String, since "cls".getClass() is String.class. A missing value
     * (null) or malformed JSON throws, and the exception is caught and printed.
     */
    private void initView() {
        //读取cls对象列表
        String key = "key";

        List<String> listcls = new ArrayList<>();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        String result = settings.getString(key, null);
        try {
            Gson gson = new Gson();
            for (JsonElement o : new com.google.gson.JsonParser().parse(result).getAsJsonArray()) {
                String cls = gson.fromJson(o, "cls".getClass());
                listcls.add(cls);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        String key = "key";
        List<String> list = new ArrayList<>();
        // Reads the same key through SPUtils' default store; a missing or empty value skips
        // parsing, and unlike initView, parse errors here are not caught.
        String spcls = SPUtils.getInstance().getString(key);
        if (!TextUtils.isEmpty(spcls)) {
            JsonArray array = JsonParser.parseString(spcls).getAsJsonArray();
            Gson gson = new Gson();
            for (JsonElement jsonElement : array) {
                String cls = gson.fromJson(jsonElement, "cls".getClass());
                list.add(cls);
            }
        }
    }

    private void initOnclick() {
        // Storage is only measured when external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long bSize = sf.getBlockSizeLong();
            long availBlocks = sf.getAvailableBlocksLong();

            // Free bytes equal available blocks times block size: 1000 blocks × 4096 bytes gives
            // 4,096,000 bytes, which formatFileSize renders as a short human-readable size.
            long ssize = availBlocks * bSize;
            String sdf = Formatter.formatFileSize(this, ssize);
        }
    }

}
