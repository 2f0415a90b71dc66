/*
 * Shows the page named by the "url" extra in a title, progress bar and WebView stacked in code,
 * with back steering through WebView history before leaving. After the layout is built, initView
 * and initData each read a JSON array of strings stored under "key" into a local list. initView
 * reads default SharedPreferences and catches every failure, while initData goes through SPUtils
 * and returns early when the value is empty. initOnclick then computes free space on mounted
 * external storage as a readable size string.
 */
package com.weldavik.viewer;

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

public class WeldaVikActivity extends Activity {
    TextView textView;
    ProgressBar saiprogressBar;
    WebView websiteView;
    /**
     * Set from the "tpl_name" extra and shown until a finished page supplies a non-empty title.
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
        // Creates saiprogressBar and websiteView and starts loading; both views are attached only
        // after this returns.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView take all vertical space below the title and bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        Intent data = getIntent();
        saititle = data.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // The title acts as a back control: one history step per tap, or finish when there is
        // none.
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
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);

        WebSettings settings = websiteView.getSettings();

        settings.setJavaScriptEnabled(true);
        // Forwards keyboard height changes to the page as setKeyBoardHeight(height), for example
        // setKeyBoardHeight(0) on hide.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                String script = "javascript:setKeyBoardHeight(" + height + ")";
                websiteView.evaluateJavascript(script, (s)->{

                });
            }
        });

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置进度变化
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and reappears on the next navigation's first value below
                // 100.
                if (newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if(saiprogressBar.getVisibility() == View.GONE){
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
                // The page title replaces the header text 500 ms after load, unless the title is
                // empty.
                textView.postDelayed(()->{
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links always load in this WebView; a URL ending in ".apk" is also passed to
                // ACTION_VIEW, with launch errors ignored.
                view.loadUrl(url);
                if(url.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }catch(Exception ignored) {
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
        // Back is consumed only while history exists; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initView(){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        List<String> list = new ArrayList<>();
        String key = "key";
        String defaultAnswer = null;
        // A missing key yields null. Parsing null then fails and lands in the catch, so the list
        // stays empty.
        String answer = settings.getString(key, defaultAnswer);
        try{
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            // A stored value that is not a JSON array, such as "{}", makes getAsJsonArray throw,
            // which the catch prints.
            JsonArray parsed = parser.parse(answer).getAsJsonArray();
            for (JsonElement elem : parsed) {
                // Each element becomes one list entry; for example, ["a","b"] gives the entries a
                // and b.
                String entity = gson.fromJson(elem, String.class);
                list.add( entity );
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initData(){
        List<String> list = new ArrayList<>();
        SPUtils sp = SPUtils.getInstance();
        String key = "key";
        // SPUtils returns an empty string for a missing key, which the check below turns into an
        // early return.
        String answer = sp.getString(key);
        if(TextUtils.isEmpty(answer)){
            return;
        }
        Gson gson = new Gson();
        // Unlike initView, a non-array or malformed value here is not caught inside this method.
        JsonArray arrays = JsonParser.parseString( answer ).getAsJsonArray();
        for (JsonElement elem : arrays) {
            String entity = gson.fromJson(elem, String.class);
            list.add( entity );
        }
    }

    private void initOnclick(){
        // Free space is read only when external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
         {
             File path = Environment.getExternalStorageDirectory();
             StatFs stat = new StatFs(path.getPath());
             // The long variants keep large volumes from overflowing. Free bytes are block size
             // times available blocks; for example, 4096 × 1,000,000 = 4,096,000,000 bytes, which
             // formatFileSize renders as a readable size string.
             long blockSize = stat.getBlockSizeLong();
             long availableBlocks = stat.getAvailableBlocksLong();
             String format = Formatter.formatFileSize(this,blockSize * availableBlocks);
         }
    }
}
