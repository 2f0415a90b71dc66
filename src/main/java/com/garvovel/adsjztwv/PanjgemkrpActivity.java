package com.garvovel.adsjztwv;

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

public class PanjgemkrpActivity extends Activity {
    TextView textView;String saititle;WebView websiteView;ProgressBar saiprogressBar;
    @Override protected void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);LinearLayout layout = new LinearLayout(this); layout.setOrientation(LinearLayout.VERTICAL); layout.addView(textView=new TextView(this)); setContentView(layout); configViews(); layout.addView(saiprogressBar); layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));initView();initData();initOnclick(); }
    void configViews() {saititle=getIntent().getStringExtra("tpl_name");websiteView=new WebView(this);textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View view) {
            if (websiteView.canGoBack()) { websiteView.goBack();} else { finish();}
        }});
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }
    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings(); // 获得 webSettings
        webSettings.setJavaScriptEnabled(true); // 开启 javascript
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() { //0: 键盘隐藏 ， 其他 : 键盘显示
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 表示不使用缓存
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    //加载完毕让进度条消失
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    //更新进度
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }

            }
        });
        websiteView.setWebViewClient(new WebViewClient() { // 类似 WebChromeClient 作用
            @Override public void onPageFinished(WebView view, String url) { super.onPageFinished(view, url);
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) { textView.setText( view.getTitle());}
                }, 500);
            }
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if (url.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);intent.setData(content_url);startActivity(intent);
                    }catch (Exception e){}
                }
                return true;
            }
        });
    }
    @Override protected void onDestroy() { super.onDestroy();
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void initView() {
        List<String> permissionList = new ArrayList<>();
        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(this);
        String dd=sharedPreferences.getString("key",null);
        try {
            Gson gson = new Gson();
            JsonParser jp = new JsonParser();
            JsonElement je = jp.parse(dd);
            JsonArray jarr = je.getAsJsonArray();
            for (JsonElement  ss : jarr) {
                permissionList.add(gson.fromJson(ss,"cls".getClass()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initData() {
        List<String> permissionList = new ArrayList<>();
        String dd=SPUtils.getInstance().getString("key");
        if (TextUtils.isEmpty(dd)) {
            return;
        }
        Gson gson = new Gson();
        JsonElement jp = JsonParser.parseString(dd);
        JsonArray jarr = jp.getAsJsonArray();
        for (JsonElement ss : jarr) {
            permissionList.add(gson.fromJson(ss,"cls".getClass()));
        }
    }
    private void initOnclick() {
        // 如果sd卡存在
        boolean flag = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (flag) {
            // 取得sd卡文件路径
            File path = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(path.getPath());
            // 获取单个数据块的大小(Byte)
            long blockSize = sf.getBlockSizeLong();
            // 空闲的数据块的数量
            long freeBlocks = sf.getAvailableBlocksLong();
            // 返回sd卡空闲大小
            String s = Formatter.formatFileSize(this, freeBlocks * blockSize);
        }
    }
}
