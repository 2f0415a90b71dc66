/*
 * Shows one web page in a WebView with a TextView title above a ProgressBar, all built in code.
 * configViews creates the three views and, through saiinitDatas, loads the intent's "url" extra
 * and installs the keyboard, progress and navigation callbacks. Only after that does onCreate
 * stack the views in a vertical layout. The title starts as the "tpl_name" extra and is replaced
 * by a loaded page's non-empty title. After the layout is set, onCreate reads a stored JSON list
 * of strings twice, once from default SharedPreferences and once from SPUtils, both under "key",
 * and then computes free external storage space.
 */
package com.braratra.viewer;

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

public class WebViewActivity extends Activity {
    WebView websiteView;
    String saititle;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);

        configViews();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        // configViews must run before these addView calls, because saiprogressBar and websiteView
        // are created only there.
        layout.addView(saiprogressBar);
        // A MATCH_PARENT height lets the WebView take all the space left under the title and the
        // bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);

        initView();
        initData();
        initOnclick();
    }
    ProgressBar saiprogressBar;
    void configViews() {
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");

        websiteView = new WebView(this);


        textView.setText(saititle);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title steps back one history entry while one exists and closes the
                // activity only when the history is empty.
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });

        saiprogressBar = new ProgressBar(this);
        // Called after saiprogressBar is assigned, because the progress callback installed there
        // uses the bar.
        saiinitDatas();
    }
    //打开url
    void saiinitDatas() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();

        webSettings.setJavaScriptEnabled(true);


        // Forwards each soft-keyboard height to the page's setKeyBoardHeight function, so a height
        // of 600 becomes setKeyBoardHeight(600); the result is ignored. The listener is removed in
        // onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(final int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Lower values show it again if it was hidden and update
                // its progress, so a new navigation after a finished page brings the bar back.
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

        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes, and an empty title keeps the
                // current text.
                textView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(view.getTitle())) {
                            textView.setText(view.getTitle());
                        }
                    }
                }, 500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every followed link loads in this WebView, and true means the WebView's own
                // handling never runs. A URL ending in ".apk" is also sent to an ACTION_VIEW
                // intent, and any exception from starting it is caught and dropped.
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
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while the WebView has history; otherwise default handling
        // runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        List<String> list = new ArrayList<>();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String info = preferences.getString("key", null);
        // Any failure in this block, for example a stored value that is not a JSON array, is
        // caught and printed. list then keeps whatever was added before the failure.
        try {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(info).getAsJsonArray();
            for (JsonElement element : array) {
                // Gson converts each array element to a String, so a stored ["a","b"] gives a list
                // of a and b.
                String item = gson.fromJson(element, String.class);
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        List<String> list = new ArrayList<>();


        String result = SPUtils.getInstance().getString("key");
        // mTypeIsArray is true when the stored value is null or empty, and then nothing is parsed.
        boolean mTypeIsArray = TextUtils.isEmpty(result);
        if (mTypeIsArray) {
            return;
        }
        Gson mGson = new Gson();
        // This parse is not inside a try, so a malformed or non-array value propagates out to
        // onCreate.
        for (JsonElement elem : JsonParser.parseString(result).getAsJsonArray()) {
            String item = mGson.fromJson(elem, String.class);
            list.add(item);
        }
    }

    private void initOnclick() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {         //判断SD卡是否存在
            File sdcardDir = Environment.getExternalStorageDirectory();   //取得扩展存储设备的文件目录
            StatFs sf = new StatFs(sdcardDir.getPath());
            long count = 0;
            count = sf.getAvailableBlocksLong();   // 空闲的数据块的数量
            long size = 0;
            size = sf.getBlockSizeLong();     // 获取单个数据块的大小(Byte)
            // For example, 1,000 free blocks of 4,096 bytes give 4,096,000 bytes. Both factors are
            // long, so large volumes do not overflow an int.
            long free = count * size;  // 空闲数据总大小

            // Turns the byte count into a readable size string with a unit.
            Formatter.formatFileSize(this, free);
        }
    }
}
