/*
 * Shows one web page in a WebView under a tappable caption and a progress bar, using the same
 * setup as the other activities: configViews creates the views, and saiinitDatas sets up loading,
 * JavaScript, the keyboard bridge and the page callbacks. After that, initView and initData each
 * parse a JSON array of strings stored under "key". initView reads it from the default
 * SharedPreferences and initData reads it through SPUtils. initOnclick measures the free space on
 * external storage.
 */
package com.pelraro.irl;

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

public class TcbdaActivity extends Activity {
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
        // The content view is set while it holds only the caption; the progress bar and the
        // WebView are appended once configViews has created them.
        setContentView(layout);

        // Must run before the two addView calls below, because it creates saiprogressBar and
        // websiteView.
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        this.initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the caption goes back one step in the page history, or finishes the activity
        // when there is nothing to go back to.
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
        this.saiinitDatas();
    }

    void saiinitDatas() {
        String saiurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(saiurl);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 1. 实现对输入法软键盘高度监听。
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
                    @Override
                    public void onSoftInputChanged(int height) {
                        // 2. 实现 JavaScript 调用。
                        String command = "javascript:setKeyBoardHeight(" + height + ")";
                        // Sends each change in the soft keyboard height to the page's own
                        // setKeyBoardHeight function; the value it returns is ignored.
                        websiteView.evaluateJavascript(command, value -> {
                    });
                }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides when the load reaches 100 and reappears for any lower value, so a
                // later navigation shows it again.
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
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A 500 ms delay comes before the page title replaces the caption; a null or empty
                // title leaves the caption unchanged.
                textView.postDelayed(() -> {
                    if(!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every link inside this WebView; .apk URLs are also offered to other apps
                // through ACTION_VIEW, and a failure to start that intent is ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        TcbdaActivity.this.startActivity(intent);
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
        // 3. 反注册输入法软件盘高度监听。
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听 Android 手机返回键的点击事件。
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            // 如果当前 WebView 可以后退的话后退网页。
            websiteView.goBack();
            // Back goes through the WebView history first; the default key handling runs only when
            // there is no history left.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        List<String> userList = new ArrayList<>();//存储解析好的内容
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Returns null when nothing is stored under "key"; parsing then throws, the catch below
        // prints the error, and userList stays empty.
        String json = preferences.getString("key", null);
        try {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            // The stored text must be a JSON array; any other shape makes getAsJsonArray throw
            // into the catch block.
            JsonArray Jarray = parser.parse(json).getAsJsonArray();

            for (JsonElement obj : Jarray) {
                // Converts each element to a String, so ["a","b"] adds "a" and then "b", in array
                // order.
                userList.add(gson.fromJson(obj, String.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initData() {
        List<String> userList = new ArrayList<>();//存储解析好的内容
        String jsonData = SPUtils.getInstance().getString("key");
        // Missing or empty text returns early. Unlike initView, a malformed value here is not
        // caught, so the exception reaches onCreate.
        if(TextUtils.isEmpty(jsonData)) {
            return;
        }
        Gson gson = new Gson();
        JsonArray array = JsonParser.parseString(jsonData).getAsJsonArray();
        for(JsonElement obj:array ){
            userList.add(gson.fromJson(obj, String.class));
        }

    }

    private void initOnclick() {
        String readVolume = "";
        // Measures only when external storage is mounted; otherwise readVolume stays an empty
        // string.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            // Free bytes are the block size times the available blocks; for example, 4096 ×
            // 1,000,000 gives 4,096,000,000 bytes, which formatFileSize turns into a readable size
            // string.
            readVolume = Formatter.formatFileSize(this, blockSize * availableBlocks);
        }
    }
}
