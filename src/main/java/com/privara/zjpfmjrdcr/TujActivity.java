/*
 * Displays a web page from the launching intent's "url" extra under a title from "tpl_name" and a
 * progress bar. onCreate attaches the title first, then lets configViews create the WebView and
 * progress bar and start loading through saiinitDatas, and only afterwards adds those two views to
 * the layout. Title taps and the Back key both step back through WebView history, leaving the
 * activity once none remains. The later start-up steps read a JSON array stored under "key" from
 * two preference stores and measure free external storage, keeping the results in locals.
 */
package com.privara.zjpfmjrdcr;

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

public class TujActivity extends Activity {

    TextView textView;
    WebView websiteView;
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
        configViews();
        // saiprogressBar and websiteView are null until configViews has run, so these addView
        // calls must stay after it.
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView take all space left below the title and the
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        // A missing extra gives null, which leaves the title blank until the page title arrives.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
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

        // Created here, but placed into the layout by onCreate after configViews returns.
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);

        WebSettings webSettings = websiteView.getSettings();
        // 开启javascript功能
        webSettings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Each keyboard change hands the reported height to the page's setKeyBoardHeight
                // function; the page must define it, and the result is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")",
                        value -> {
                            // 这里的value就是js返回值
                        });
            }
        });


        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A value of 100 hides the bar; any lower value, for example 30, shows it again
                // and sets it to 30, so every navigation redisplays it.
                if (newProgress == 100) {
                    //加载完成
                    saiprogressBar.setVisibility(View.GONE);

                } else {
                    //加载中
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
                // After 500 ms the page title, if non-empty, replaces the tpl_name text; an empty
                // title leaves the text unchanged.
                textView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(view.getTitle()))
                            textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link stays in this WebView, and returning true prevents a second load by
                // the WebView itself. Links ending in ".apk" are additionally passed to an
                // ACTION_VIEW intent.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    //如果页面中连接为apk文件的时候需要执行此操作
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        // Exceptions, for example when no activity can handle the URL, are
                        // swallowed and the page is left as it is.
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
        // Removes the keyboard listener added in saiinitDatas, so keyboard changes no longer reach
        // the destroyed WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while history exists; otherwise the default handling finishes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            //按了返回键
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 从SharedPreferences中读取JSON数组并用Gson解析到集合中
     */
    private void initView() {
        String readData = null;
        List<Object> cls = new ArrayList<>();
        String readName = "key";

        SharedPreferences readXMLData = PreferenceManager.getDefaultSharedPreferences(this);
        // With no value stored under "key" this is null, and the parse below then fails into the
        // catch.
        readData = readXMLData.getString(readName, null);

        try {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonArray jsonArray = parser.parse(readData).getAsJsonArray();
            // Each element is deserialized as String.class, because "cls".getClass() is String; a
            // non-string element such as an object throws and ends the loop in the catch.
            for (JsonElement json : jsonArray) {
                //将数据从json数组里面取出来用集合存储
                Object reback = gson.fromJson(json, "cls".getClass());
                //添加到集合中
                cls.add(reback);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从SPUtils中读取JSON数组并用Gson解析到集合中
     */

    private void initData() {
        String readData = null;
        List<Object> cls = new ArrayList<>();
        String readName = "key";

        // An empty or missing value for "key" returns before any parsing.
        readData = SPUtils.getInstance().getString(readName);
        boolean empty = TextUtils.isEmpty(readData);
        if (empty) {
            return;
        }

        Gson gson = new Gson();
        // 获取到JsonArray对象
        JsonArray array = JsonParser.parseString(readData).getAsJsonArray();

        // 获取到array对象里的元素, 这个元素是将JSON数组转为集合, 每一条数据转为了一个对象
        for (JsonElement jsonElement : array) {
            // Each element is again read as a String.
            Object object = gson.fromJson(jsonElement, "cls".getClass());
            cls.add(object);
        }
    }


    /**
     * 获取SD卡剩余空间
     */
    private void initOnclick() {
        String sdString = android.os.Environment.getExternalStorageState();
        // Only a mounted state is measured; any other state skips the calculation entirely.
        boolean sdCardExist = sdString.equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist) {
            File sdFile = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(sdFile.getPath());
            //获取剩余数量....
            long availableBlocks = statFs.getAvailableBlocksLong();
            // Free bytes are available blocks times block size; for example, 2000 blocks of 4096
            // bytes give 8,192,000 bytes. Both values are long, so large volumes do not overflow.
            String freeInSDCard = Formatter.formatFileSize(TujActivity.this, availableBlocks * statFs.getBlockSizeLong());
        }
    }

}
