/*
 * Hosts one web page in a vertical layout built in code: a title TextView, a ProgressBar, and a
 * WebView that fills the remaining space. The page URL and starting title come from the Intent
 * extras "url" and "tpl_name", and the page's own title replaces the header after each load.
 * Tapping the header or pressing Back steps back through WebView history before the activity
 * closes. Changes in soft-keyboard height are passed into the page through a JavaScript function.
 * During onCreate it also reads a JSON string array stored under "key" and computes the free
 * external storage space.
 */
package com.valtemex.eobln;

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

public class FnasaazzxActivity extends Activity {
    String saititle;
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header is created before configViews because configViews sets its text and click
        // listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews creates saiprogressBar and websiteView, so it must run before the two
        // addView calls below, which would otherwise be given null fields.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 makes the WebView take all vertical space left after the header
        // and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the header goes back one step in WebView history, and finishes the activity once
        // no history is left.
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
        // The URL is passed to loadUrl exactly as it arrives in the "url" extra.
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Each keyboard height change calls the page's setKeyBoardHeight; for example, a height of
        // 840 evaluates "javascript:setKeyBoardHeight(840)". The result callback ignores the
        // return value, and the listener stays registered until onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(FnasaazzxActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden, and any lower value shows it again, so a new
                // navigation after a finished one brings the bar back.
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
                // The title is read 500 ms after the page finishes; a null or empty title leaves
                // the header unchanged, starting from tpl_name.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this WebView, and returning true suppresses default
                // handling. A URL ending in ".apk" is also sent to an ACTION_VIEW intent, and any
                // exception from startActivity, such as having no matching app, is swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent mIntent = new Intent();
                        mIntent.setAction(Intent.ACTION_VIEW);
                        mIntent.setData(Uri.parse(url));
                        startActivity(mIntent);
                    } catch (Exception ex) {
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener that saiinitDatas registered for this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event){
        // Back works like a header tap while history exists; otherwise the default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()){
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView()
    {
        List<String> list = new ArrayList<>();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Reads JSON text from the default SharedPreferences under "key". Any exception from
        // parsing or converting it is caught and printed.
        String txt = pref.getString("key", null);

        try{
            Gson gson = new Gson();
            JsonArray array = new JsonParser().parse(txt).getAsJsonArray();
            for(JsonElement jsonElement:array)
            {
                // "cls".getClass() is String.class, so each element must be a JSON string; for
                // example, ["a","b"] yields the list [a, b].
                String u = gson.fromJson(jsonElement, "cls".getClass());
                list.add(u);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void initData()
    {
        List<String> list = new ArrayList<>();

        // A missing or empty value returns early, but unlike initView, parse errors here are not
        // caught and propagate out of onCreate.
        String s = SPUtils.getInstance().getString("key");
        if(TextUtils.isEmpty(s)){
            return;
        }
        Gson gson = new Gson();

        JsonArray array = JsonParser.parseString(s).getAsJsonArray();
        for(JsonElement jsonElement : array){
            String fld = gson.fromJson(jsonElement, "cls".getClass());
            list.add(fld);
        }
    }
    private void initOnclick()
    {
        // Free space is computed only when the external storage state equals MEDIA_MOUNTED.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File sdDir = Environment.getExternalStorageDirectory();//获取根目录
            StatFs stat = new StatFs(sdDir.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();

            // Available bytes are free blocks times block size; for example, 1,000,000 blocks of
            // 4096 bytes give 4,096,000,000 bytes, which formatFileSize turns into a readable size
            // string.
            String availableMemory = Formatter.formatFileSize(this,availableBlocks * blockSize);

        }
    }
}
