/*
 * Shows one web page in a WebView loaded from the Intent's "url" extra, titled first by "tpl_name"
 * and then by the page itself. onCreate lets configViews create the WebView and ProgressBar before
 * adding them under the title. The title click and the Back key both move back through page
 * history or finish. After the layout is built, onCreate reads a JSON array of strings from two
 * preference stores and measures free external storage, keeping each result in a local.
 */
package com.webapp.storage;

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

public class WeldaVikActivity extends Activity {
    TextView textView;
    String saititle;
    WebView websiteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Must run before the addView calls below, since it creates saiprogressBar and
        // websiteView.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 makes the WebView take all remaining vertical space.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);

        // The title doubles as a back control: history step first, finish when the history is
        // empty.
        textView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                }
                else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);

        // Runs once the views exist, because its callbacks write to saiprogressBar and textView.
        saiinitDatas();
    }

    ProgressBar saiprogressBar;

    void saiinitDatas(){
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // A keyboard height of 300 becomes javascript:setKeyBoardHeight(300) in the page,
                // and this needs JavaScript enabled. The script's result is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {});
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int progress){
                super.onProgressChanged(view, progress);
                // Hidden only at 100 and shown again for any lower value, so progress 60 on a new
                // page makes the bar visible at 60.
                if (progress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }
                else {
                    if (saiprogressBar.getVisibility() == View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(progress);
                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page title is applied 500 ms after load ends, and an empty or null title
                // keeps the current text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded here, and true tells the WebView the app handled it.
                view.loadUrl(url);
                // The suffix test is case-sensitive and sees the full URL, so x.apk?v=1 fails it.
                // On a match, ACTION_VIEW is attempted and any exception is swallowed.
                if (url.endsWith(".apk")){
                    try{
                        final Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        final Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch(Exception exception){
                    }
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
        // Back walks page history first, then falls through to default handling, which closes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        List list = new ArrayList<String>();
        // Returns null when "key" is absent, which makes parsing throw, and the catch below
        // absorbs that, as it does for non-array JSON.
        String userJson = PreferenceManager.getDefaultSharedPreferences(this).getString("key", null);
        try{
            Gson gson = new Gson();
            JsonParser jsonParser = new JsonParser();

            JsonArray jsonArray = jsonParser.parse(userJson).getAsJsonArray();
            for (JsonElement userBean: jsonArray) {
                // "cls".getClass() is String.class, so ["a","b"] yields the strings "a" and "b".
                list.add(gson.fromJson(userBean, "cls".getClass()));
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    private void initData() {
        List list = new ArrayList<String>();
        String userJson = SPUtils.getInstance().getString("key");
        // A missing or empty value ends the method before parsing.
        if (TextUtils.isEmpty(userJson)){
            return;
        }
        Gson gson = new Gson();
        JsonArray jsonArray = JsonParser.parseString(userJson).getAsJsonArray();
        for (JsonElement userBean: jsonArray) {
            list.add(gson.fromJson(userBean, "cls".getClass()));
        }
    }

    private void initOnclick() {
        // Free space is measured only when external storage is mounted.
        if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
            return;
        } else {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSizeLong();
            long availCount = sf.getAvailableBlocksLong();
            // Free bytes are available blocks times block size: 1,000,000 blocks of 4096 bytes
            // give 4,096,000,000, which Formatter turns into a readable size.
            String sz = Formatter.formatFileSize(this, availCount * blockSize);
        }
    }
}
