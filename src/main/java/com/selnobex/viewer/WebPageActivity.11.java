/*
 * Same WebView screen as the browser activity: it loads the "url" extra with a title, a progress
 * bar, back navigation and a keyboard-height bridge to the page. onCreate first shows only the
 * title view, and configViews then swaps in a vertical layout holding the title, the progress bar
 * and the WebView. After that, three helpers read a JSON string list stored under "key" in shared
 * preferences and compute the free space on external storage.
 */
package com.selnobex.viewer;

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

public class WebPageActivity extends Activity {

    ProgressBar saiprogressBar;

    TextView textView;

    WebView websiteView;

    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView textView = new TextView(this);
        this.textView = textView;
        // This first content view is only temporary, because configViews replaces it with a
        // LinearLayout that holds this same TextView.
        setContentView(textView);

        configViews();

        initView();
        initData();
        initOnclick();
    }


    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                }else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // setContentView must come before layout.addView(textView). Replacing the content detaches
        // textView from the window's content frame, and adding a view that still has a parent
        // throws IllegalStateException.
        setContentView(layout);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // Zero height with weight 1 gives the WebView the space left under the title and the
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        saiinitDatas();
    }

    void saiinitDatas() {

        String website = getIntent().getStringExtra("url");
        websiteView.loadUrl(website);

        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {

                // With a keyboard height of 300, the page's setKeyBoardHeight function is called
                // as "javascript:setKeyBoardHeight(300)", and any result is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {

                });
            }
        });

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A value below 100 makes the bar visible again and sets its level, and 100 hides
                // it.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)//开始加载网页时显示进度条
                        saiprogressBar.setVisibility(View.VISIBLE);
                    //设置进度值
                    saiprogressBar.setProgress(newProgress);
                }
            }

        });

        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes, and an empty title leaves the
                // "tpl_name" text in place.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                // ".apk" links are loaded in the WebView and also passed to ACTION_VIEW, and any
                // exception from starting that activity is ignored.
                if (url.endsWith(".apk")) {
                    try {
                        Intent i = new Intent();
                        i.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        i.setData(content_url);
                        startActivity(i);
                    } catch (Exception ignored) {
                    }
                }
                return true;
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the soft input listener that saiinitDatas registered for this activity.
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
        List<String> clss = new ArrayList<>();
        // Reads "key" from the default shared preferences. A stored ["a","b"] becomes a list [a,
        // b], and a missing value or malformed JSON goes to the catch, leaving the list empty or
        // partly filled.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(WebPageActivity.this);
        String menu = sp.getString("key", null);
        try {
            JsonParser parser = new JsonParser();  //创建JSON解析器
            Gson gson = new Gson();
            JsonArray array = parser.parse(menu).getAsJsonArray();
            for (JsonElement user : array) {
                String cls = gson.fromJson(user, String.class);
                clss.add(cls);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initData() {
        List<String> clss = new ArrayList<>();
        // Reads "key" through SPUtils instead, and the empty check skips parsing when nothing is
        // stored. Nothing catches errors here, so a non-empty value that is not a JSON array
        // throws out of onCreate.
        String menu = SPUtils.getInstance().getString("key");
        if (!TextUtils.isEmpty(menu)){
            Gson gson = new Gson();
            JsonArray array = JsonParser.parseString(menu).getAsJsonArray();
            for(JsonElement user : array){
                String cls = gson.fromJson(user, String.class);
                clss.add(cls);
            }
        }
    }
    private void initOnclick() {

        // Free bytes are the block size times the available block count, so 4096 × 1,000,000 gives
        // 4,096,000,000, and Formatter turns that into a size string for the current locale.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            Formatter.formatFileSize(WebPageActivity.this, blockSize * availableBlocks);
        }

    }

}
