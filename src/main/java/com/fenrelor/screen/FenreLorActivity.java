package com.fenrelor.screen;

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

public class FenreLorActivity extends Activity {
    TextView textView ;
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
                    FenreLorActivity.this.finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String url_link = getIntent().getStringExtra("url");
        websiteView.loadUrl(url_link);
        WebSettings wbs = websiteView.getSettings();
        wbs.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {});
            }
        });
        wbs.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if(saiprogressBar.getVisibility() == View.GONE) {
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
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if(url.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception e) {}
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        Gson gson;
        List<String> tplList = new ArrayList<>();
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        String tpls = preferences.getString("key", null);
        try {
            gson = new Gson();
            JsonElement ele_root = new JsonParser().parse(tpls);
            JsonArray array_tpls = ele_root.getAsJsonArray();
            String tplTypes;
            for (JsonElement one : array_tpls) {
                tplTypes = gson.fromJson(one, "cls".getClass());
                tplList.add(tplTypes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        Gson gson;
        List<String> tplList = new ArrayList<>();
        String tpls = SPUtils.getInstance().getString("key");
        if (!TextUtils.isEmpty(tpls)) {
            gson = new Gson();
            JsonElement ele_root = JsonParser.parseString(tpls);
            JsonArray array_tpls = ele_root.getAsJsonArray();
            String tplTypes;
            for (JsonElement one : array_tpls) {
                tplTypes = gson.fromJson(one, "cls".getClass());
                tplList.add(tplTypes);
            }
        }
    }

    private void initOnclick() {
        String availableCapacity;
        StatFs statFs;
        File sdcardDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sdcardDir = Environment.getExternalStorageDirectory();
            statFs = new StatFs(sdcardDir.getPath());
            availableCapacity = Formatter.formatFileSize(this,
                    statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong());
        }
    }
}
