/*
 * Shows a page from the intent's "url" extra in a layout built in code, with a title bar, a
 * progress bar and a WebView that fills the rest. Back navigation, the progress display, title
 * updates and keyboard-height forwarding all work through the WebView callbacks set in
 * saiinitDatas. After the views are set up, initView and initData each read a JSON array stored
 * under "key", one from the default SharedPreferences and one from SPUtils' default store, and
 * turn each element into a String. initOnclick then measures the free space on external storage.
 */
package com.selnobex.viewer;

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

public class WebPageActivity extends Activity {

    ProgressBar saiprogressBar;
    WebView websiteView;
    TextView textView;

    /**
     * Starts as the "tpl_name" extra; the page-finished callback replaces the shown text with the
     * page title once one exists.
     */
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // Creates both views that the next two lines add, so it has to come before them.
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title goes back one WebView page, or closes the activity when there is no
        // history.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        websiteView.loadUrl(url);

        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);// 支持js

        // Forwards each keyboard height change to the page, so hiding the keyboard calls
        // setKeyBoardHeight(0); onDestroy removes this listener.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {

                // 键盘显示 height > 0，键盘隐藏 height == 0
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides only at exactly 100; the next progress report below 100 shows it
                // again.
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
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);

                // The 500 ms delay gives the page time to set its title; an empty title leaves the
                // current text unchanged.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true after loading here keeps every link, including .apk links, in
                // this WebView.
                view.loadUrl(url);

                // Matching links also go to ACTION_VIEW so another app can handle them; failures
                // to start that app are ignored.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));// url为a.apk的下载地址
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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Activity中默认的返回键处理行为会销毁 Activity，
        // 对于包含 WebView 的 Activity，
        // 需要复写 onKeyDown 方法拦截返回键，
        // 调用 WebView 自己的 goBack 和 canGoBack 方法来实现 WebView 的回退，
        // 代码如下：
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        List<Object> datas = new ArrayList<>();
        String key = "key";

        // With no value stored under the key this is null, and the parse call below then throws;
        // the catch prints the exception and the method returns.
        String data = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(key, null);
        try {

            Gson gson = new Gson();
            JsonParser parser = new JsonParser();

            // 拿到jsonArray
            JsonArray array = parser.parse(data).getAsJsonArray();
            for (JsonElement chat : array) {
                // "cls".getClass() is String.class, so each element becomes a String: ["a","b"]
                // gives two entries, while an element that is an object makes Gson throw and ends
                // the loop at the catch.
                datas.add(gson.fromJson(chat, "cls".getClass()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        List<Object> datas = new ArrayList<>();
        String key = "key";

        String data = SPUtils.getInstance().getString(key);

        // The empty check skips parsing when the stored value is missing or blank; unlike initView
        // there is no try block, so JSON that does not parse, or is not an array, throws out of
        // this method.
        if (!TextUtils.isEmpty(data)) {

            Gson gson = new Gson();

            JsonArray array = JsonParser.parseString(data).getAsJsonArray();

            for (JsonElement chat : array) {
                datas.add(gson.fromJson(chat, "cls".getClass()));
            }
        }

    }

    private void initOnclick() {
        long freeSpace = 0;
        // Free space is measured only when external storage is mounted; otherwise freeSpace stays
        // 0.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //通过Environment的getExternalStorageDirectory()方法来获取外部存储也就是SD卡的目录的File对象
            File path = Environment.getExternalStorageDirectory();
            //创建一个StatFs对象，用以获取系统可用剩余空间等信息。其参数为文件路径。
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            // Free bytes are available blocks times block size, so 1,000,000 blocks of 4096 bytes
            // give 4,096,000,000 bytes.
            freeSpace = availableBlocks * blockSize;
            //通过Formatter.formatFileSize转换文件大小
            Formatter.formatFileSize(this, freeSpace);
        }

    }

}
