/*
 * Shows a web page in a WebView under a title header and progress bar, then reads stored data and
 * free storage. configViews, called from onCreate, creates the WebView and progress bar and calls
 * saiinitDatas, which loads the "url" extra and attaches the keyboard, progress and navigation
 * callbacks; onCreate adds the views only after that. Back navigation goes through WebView history
 * before finishing. The last steps parse a JSON string array stored under "key", once from the
 * default shared preferences and once through SPUtils, and measure available external storage.
 */
package com.norvevan.dmqp;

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

public class GbtskibActivity extends Activity {

    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // Has to come before the addView calls below, because it creates the progress bar and the
        // WebView.
        configViews();
        layout.addView(saiprogressBar);
        // Zero height with weight 1 stretches the WebView over the remaining screen height.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();

    }

    void configViews() {
        Intent intent = getIntent();
        this.saititle = intent.getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(this.saititle);

        textView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on the header goes back in page history, or finishes when there is none.
            if (websiteView.canGoBack()) {
                websiteView.goBack();
            } else {
                finish();
            }
        }
        });

        this.saiprogressBar = new ProgressBar(this);

        this.saiinitDatas();
    }

    void saiinitDatas() {

        String url = getIntent().getStringExtra("url");
        this.websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
        @Override
        public void onSoftInputChanged(int screenHeight) {
            // The keyboard height reaches the page through its own setKeyBoardHeight function,
            // which the page must provide.
            String js = "javascript:setKeyBoardHeight("+screenHeight+")";
            websiteView.evaluateJavascript(js, value -> {});
        }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // 100 hides the bar; lower values show it again and set the level, so each new load
            // shows it.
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
            // Waits 500 ms after the page finishes before showing its title; an empty title keeps
            // the old header.
            textView.postDelayed(() -> {
                if (!TextUtils.isEmpty(view.getTitle())) {
                    textView.setText(view.getTitle());
                }
            },500);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // All links stay in this WebView (true marks them handled); ".apk" links are also sent
            // to an external viewer, and any failure there is ignored.
            view.loadUrl(url);
            if (url.endsWith(".apk")) {
                try {
                    //调用系统自带的浏览器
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
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key goes back in the WebView while possible, else falls through to finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
        websiteView.goBack();
        return true;
    }
    return super.onKeyDown(keyCode, event);
}

    private void initView() {
        List<String> scienceInfos = new ArrayList<>();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Null when nothing is stored; parsing then fails and the catch below prints the
        // exception, leaving the list empty.
        String scienceInfoStr = preferences.getString("key", null);
        try {
            Gson gson = new Gson();
            // Each element must be a JSON string, for example ["a","b"] yields a and b; a value
            // that is not an array makes getAsJsonArray throw, which the catch handles.
            JsonArray array = new JsonParser().parse(scienceInfoStr).getAsJsonArray();
            for (final JsonElement element : array) {
                scienceInfos.add(gson.fromJson(element, String.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        List<String> scienceInfos = new ArrayList<>();
        String scienceInfoStr = SPUtils.getInstance().getString("key");
        // An empty or missing value returns before parsing; malformed JSON here has no catch and
        // propagates out of onCreate.
        if (TextUtils.isEmpty(scienceInfoStr)){
            return;
        }
        Gson gson = new Gson();
        JsonArray array = JsonParser.parseString(scienceInfoStr).getAsJsonArray();
        for (final JsonElement element : array) {
            scienceInfos.add(gson.fromJson(element, String.class));
        }
    }

    private void initOnclick() {
        // Runs only when external storage is mounted; free bytes are available blocks times block
        // size, e.g. 1000 blocks of 4096 bytes give 4,096,000, which is turned into a readable
        // size string.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            Formatter.formatFileSize(this, availableBlocks * blockSize);
        }
    }
}
