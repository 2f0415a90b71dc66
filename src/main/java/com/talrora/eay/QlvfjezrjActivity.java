/*
 * Builds a screen in code with a title bar, a progress bar and a WebView stacked vertically, then
 * loads the page named by the launching intent's "url" extra with JavaScript on and caching off.
 * The title starts as the "tpl_name" extra and is replaced by the page's own title shortly after
 * each page finishes. Tapping the title or pressing Back steps back through WebView history before
 * closing the activity. Keyboard height changes are pushed into the page through a JavaScript
 * call, and that listener is removed in onDestroy. After the views are built, onCreate runs three
 * helpers that read a stored JSON string list and measure free external storage.
 */
package com.talrora.eay;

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

public class QlvfjezrjActivity extends Activity {

    /**
     * Initial title text, taken from the intent's "tpl_name" extra.
     */
    String saititle;
    WebView websiteView;
    ProgressBar saiprogressBar;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         textView = new TextView(this);
         LinearLayout layout = new LinearLayout(this);
         layout.setOrientation(LinearLayout.VERTICAL);
         layout.addView(textView);
         setContentView(layout);

        // configViews creates saiprogressBar and websiteView, so it must run before these addView
        // calls; the zero height with weight 1 makes the WebView fill whatever height the title
        // and progress bar leave.
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();
        initData();
        initOnclick();
    }

    /**
     * Must run after textView is created in onCreate, since it sets that view's text and click
     * listener.
     */
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as the hardware Back key in onKeyDown: go back in page history while
                // there is any, otherwise close the screen.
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
        // The load starts before the settings below are applied, and a missing extra gives a null
        // URL.
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSetting = websiteView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Passes the reported keyboard height to a page function named setKeyBoardHeight;
                // the result callback ignores whatever the script returns.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });
            }
        });
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置进度条
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides; any lower value shows it again if hidden and updates it,
                // so it reappears on the next navigation.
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
                // Waits 500 ms before reading the title, and keeps the previous title when the
                // page reports none or an empty one.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every clicked URL is loaded in this WebView and true is returned, so no other
                // app takes the navigation; URLs ending in ".apk" are also sent out as a view
                // intent, and a failure to start it is ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }catch (Exception e){

                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in saiinitDatas so the listener is removed when the activity
        // goes away.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history; otherwise default handling closes
        // the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        List<String> items = new ArrayList<>();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Reads a JSON array stored under "key" in the default shared preferences; a missing value
        // gives null, which makes the parse throw and lands in the catch below.
        String json = sp.getString("key",null);
        try {
            Gson gson=new Gson();
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
             for(JsonElement je : array){
                 // "cls".getClass() is String.class, so each array element is deserialized as a
                 // string and collected into items.
                 String cls = gson.fromJson(je, "cls".getClass());
                     items.add(cls);
             }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void initData() {
        List<String> items = new ArrayList<>();
        // Reads the same "key" through SPUtils; the empty check skips parsing entirely when
        // nothing is stored, leaving items empty and cls null.
        String s = SPUtils.getInstance().getString("key");
        String cls=null;
        if(!TextUtils.isEmpty(s)){
            Gson gson=new Gson();
            JsonArray array = JsonParser.parseString(s).getAsJsonArray();
            for(JsonElement je : array){
                cls = gson.fromJson(je, "cls".getClass());
                items.add(cls);
            }
        }
    }

    private void initOnclick() {
        // 获取SD可用内存 /sdcard
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSizeLong();
            long availCount = sf.getAvailableBlocksLong();
            // Available bytes are free block count times block size, e.g. 1000 blocks of 4096
            // bytes gives 4,096,000 bytes, formatted as a readable size string.
            String size =  Formatter.formatFileSize(this,availCount*blockSize);

        }
    }

}
