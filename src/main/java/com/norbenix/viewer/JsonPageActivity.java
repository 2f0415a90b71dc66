/*
 * Displays the page from the "url" extra in a WebView below a header TextView and a ProgressBar.
 * The header starts with the "tpl_name" extra and switches to the page title after the page loads.
 * onCreate sets a layout holding only the header, then configViews builds the other two views and
 * runs saiinitDatas to load the page and attach the settings, a keyboard listener and the clients;
 * after that both views are appended. Back presses and header taps walk back through WebView
 * history before closing. initView and initData read a JSON array stored under "key" in two
 * preference stores and turn each element into a String, and initOnclick computes free space on
 * external storage.
 */
package com.norbenix.viewer;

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

public class JsonPageActivity extends Activity {
    WebView websiteView;
    TextView textView;
    String saititle;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Must run before the two addView calls below, which use the views it creates.
        configViews();
        layout.addView(saiprogressBar);
        // Zero height plus weight 1 lets the WebView fill the height left under the header and the
        // progress bar.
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
                // A header tap goes back one history entry when there is one; otherwise it
                // finishes the activity.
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

        String url1 = getIntent().getStringExtra("url");
        websiteView.loadUrl(url1);

        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Sends each soft-keyboard height change to the page's setKeyBoardHeight function and
        // ignores the result. The listener is unregistered in onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> {
            websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
            });
        });
        // No cached copies are used, so every load goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Completion hides the bar. Any other value makes it visible again and updates the
                // progress shown.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }
        });


        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes, and a null or empty title
                // keeps the current header text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded here, and returning true stops the WebView from also
                // handling it by default.
                view.loadUrl(url);
                // URLs ending in .apk are also sent out as an ACTION_VIEW intent, and any
                // exception from that launch is dropped.
                if (url.endsWith(".apk")) {
                    Intent in = new Intent();
                    in.setAction(Intent.ACTION_VIEW);
                    try {
                        in.setData(Uri.parse(url));
                        startActivity(in);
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
        // Removes the keyboard listener registered in saiinitDatas, keyed by this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override//使webView可以返回
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first and leaves the activity only when there is no
        // history.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initView() {
        List<String> list = new ArrayList<>();
        // Reads from the default SharedPreferences; a missing key yields null.
        String json = PreferenceManager.getDefaultSharedPreferences(this).getString("key", null);
        try {
            JsonParser parser = new JsonParser();//创建JSON解析器
            // A root that is not a JSON array makes getAsJsonArray throw, and the catch below
            // prints the error. If a later element fails to convert, the elements already added
            // stay in list.
            JsonArray jsonArray = parser.parse(json).getAsJsonArray();
            Gson gson = new Gson();
            for (JsonElement user : jsonArray) {
                // "cls".getClass() is String.class, so each element is converted to a String.
                String userBean = gson.fromJson(user, "cls".getClass());
                list.add(userBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initData() {
        List<String> list = new ArrayList<>();
        // Reads "key" through the SPUtils default instance; null or empty text returns before
        // anything is parsed.
        String string = SPUtils.getInstance().getString("key");
        if (TextUtils.isEmpty(string)) {
            return;
        }
        Gson gson = new Gson();
        // Parse and conversion errors here are not caught, so malformed stored text throws out of
        // onCreate.
        JsonArray jsonArray = JsonParser.parseString(string).getAsJsonArray();
        for (JsonElement user : jsonArray) {
            String userBean = gson.fromJson(user, "cls".getClass());
            list.add(userBean);
        }

    }

    private void initOnclick() {
        //判断外部SD卡是否挂载
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //外部存储器的目录
            File sdcardDir = Environment.getExternalStorageDirectory();
            //得到该目录的路径
            String sdcardPath = sdcardDir.getPath();
            //得到该路径所在文件系统的空间信息
            StatFs statFs = new StatFs(sdcardPath);
            //得到block的大小
            long count = statFs.getBlockSizeLong();
            //得到可用的block数
            long availableCount = statFs.getAvailableBlocksLong();

            // count holds the block size and availableCount the number of free blocks, so the
            // product is free bytes, e.g. 4096 × 1000 = 4096000. The long getters keep large
            // volumes from overflowing.
            String totalStr = Formatter.formatFileSize(this, count * availableCount);
        }
    }


}
