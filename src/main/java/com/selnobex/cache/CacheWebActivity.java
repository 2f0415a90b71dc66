/*
 * Hosts one WebView page whose address and first header text come from the launching Intent extras
 * "url" and "tpl_name". onCreate builds a vertical layout of header text, progress bar and
 * WebView. configViews creates the views, then saiinitDatas loads the page and wires up keyboard,
 * progress, title and navigation callbacks. Tapping the header and pressing the back key both step
 * back through WebView history before leaving the activity. After setup, the activity reads a JSON
 * string array stored under "key" from two preference stores and measures free external storage.
 */
package com.selnobex.cache;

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

public class CacheWebActivity extends Activity {

    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;

    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // textView must exist before configViews runs, because configViews sets its text and click
        // listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // configViews is what creates saiprogressBar and websiteView, so they can only be added to
        // the layout after this call; adding them earlier would pass null to addView.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView take all the vertical space the header and
        // progress bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);

        // This is only the starting header; onPageFinished later replaces it with the page's own
        // title when that title is non-empty.
        textView.setText(saititle);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header works as a back button: it goes back in history while there is any,
                // otherwise it finishes the activity.
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                }else {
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
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

//朝nativ设置键盘监听函数
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });

        // LOAD_NO_CACHE makes every load come from the network rather than the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides. Any lower value shows it again and sets its progress, so a
                // new navigation after a finished one brings the bar back.
                if (newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }

        });
        websiteView.setWebViewClient(new WebViewClient() {
            // 页面加载完成后延迟更新标题
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after loading finishes. A null or empty title leaves
                // the current header text as it is.
                textView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(view.getTitle())){
                            textView.setText(view.getTitle());
                        }
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this same WebView. Returning true tells WebView the
                // app has handled the URL, so no outside browser is opened.
                view.loadUrl(url);

                // URLs ending in ".apk" are also handed to the system as ACTION_VIEW. Any failure,
                // such as no app able to handle the URL, is swallowed.
                if (url.endsWith(".apk")) {
                    Intent intent = null;
                    try {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception exception) {
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //记得在销毁时解除监听器 防止出现内存溢出的情况
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override

    // 设置回退
// 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks WebView history. With no history left, the key falls through to
        // Activity's default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack(); // goBack()表示返回WebView的上一页面

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    private void initView() {
        List<String> ents = new ArrayList<>();
        // Reads the default shared preferences; the value is null when "key" is absent.
        String cache = PreferenceManager.getDefaultSharedPreferences(this).getString("key", null);

        try {
            // 创建Gson 和 JsonParser 对象
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            // 将string 转换为 JsonArray对象
            JsonArray array = parser.parse(cache).getAsJsonArray();

            // 再采用循环的方式将JsonArray解析并保存在List中
            for (JsonElement person : array) {
                String e = gson.fromJson(person, String.class);
                ents.add(e);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void initData() {

        List<String> ents = new ArrayList<>();
        // This reads the same key from SPUtils' store. A null or empty value returns early, but a
        // non-empty value that is not a JSON array is not caught here and would throw out of
        // onCreate.
        String cache = SPUtils.getInstance().getString("key");
        if (TextUtils.isEmpty(cache)){
            return;
        }

        // 开始解析
        // 1. 创建Gson 对象
        Gson gson = new Gson();
        JsonElement jsonElement = JsonParser.parseString(cache);

        // 2. 将string 转换为 JsonArray对象
        JsonArray array = jsonElement.getAsJsonArray();

        // 3. 再采用循环的方式将JsonArray解析并保存在List中
        for (JsonElement person : array) {
            // Each element is converted to a String by Gson; for example, ["a","b"] yields the
            // list a, b.
            String e = gson.fromJson(person, String.class);
            ents.add(e);
        }
    }

    private void initOnclick() {
        // Free space is measured only when external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            // Free bytes are block size times available blocks. For example, 4096 × 1,000,000 =
            // 4,096,000,000 bytes, which is formatted into a readable size string.
            Formatter.formatFileSize(this, blockSize * availableBlocks);
        }
    }
}
