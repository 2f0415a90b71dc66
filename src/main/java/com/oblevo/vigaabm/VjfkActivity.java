package com.oblevo.vigaabm;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VjfkActivity extends Activity {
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
    private final static byte TYPE_BOOLEAN = 0;
    private final static byte TYPE_INT = 1;
    private final static byte TYPE_LONG = 2;
    private final static byte TYPE_DOUBLE = 3;
    private final static byte TYPE_STRING = 4;
    private final static byte TYPE_JSON_OBJECT = 5;
    private final static byte TYPE_JSON_ARRAY = 6;
    private LogUtils.Config CONFIG = LogUtils.getConfig();
    private void initView() {
        String dir = CONFIG.getDir();
        File file = new File(dir);
        file.exists();
        File[] files = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        ArrayList<File> dirs = new ArrayList<>();
        if (files != null) Collections.addAll(dirs, files);
    }
    private static final Map<String, Gson> GSONS = new ConcurrentHashMap<>();
    private static Gson createGson() {
        return new GsonBuilder()
                .serializeNulls()
                .disableHtmlEscaping()
                .create();
    }
    String filePath;
    String date;
    private void initData() {
        if (CONFIG.getSaveDays() <= 0) {
            return;
        }
        date = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
        filePath = new File(CONFIG.getDir(), date + ".txt").getPath();
        final File dir = new File(filePath).getParentFile();
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return true;
            }
        });
        if (files == null || files.length <= 0) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
        try {
            long dueMillis = format.parse(date).getTime() - CONFIG.getSaveDays() * 86400000L;
            for (final File aFile : files) {
                String name = aFile.getName();
                int length = name.length();
                String logDay = findDate(name);
                if (TextUtils.isEmpty(logDay)) {
                    continue;
                }
                final long millis = format.parse(logDay).getTime();
                if (millis <= dueMillis) {
                    EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!aFile.delete()) {
                                Log.e("LogUtils", "delete " + aFile + " failed!");
                            }
                        }
                    });
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private static String findDate(String str) {
        Matcher matcher = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}").matcher(str);
        return matcher.find() ? matcher.group() : "";
    }

    private final static ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final static String LINE_SEP = System.getProperty("line.separator");
    String key;
    private void initOnclick() {
        String channel = "";
        PackageManager packageManager = Utils.getApp().getPackageManager();
        String packageName = Utils.getApp().getPackageName();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Object prefix = info.metaData.get(key);
            channel = String.valueOf(prefix);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
