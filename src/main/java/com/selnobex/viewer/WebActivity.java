/*
 * Shows one web page in a full-screen WebView, with a tappable title line and a progress bar
 * stacked above it. onCreate puts the title in a vertical layout, lets configViews create the
 * other views and start loading the Intent's "url" extra, and then adds those views below the
 * title. The WebView clients update the shared fields: load progress drives saiprogressBar, and a
 * finished page replaces the title text. Afterwards onCreate reads a JSON string array from two
 * preference stores and checks free external storage. The back key and a title tap both walk
 * WebView history before finishing.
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

public class WebActivity extends Activity {

    WebView websiteView;
    ProgressBar saiprogressBar;
    TextView textView;
    /**
     * Holds the Intent's "tpl_name" extra until a loaded page supplies a non-empty title.
     */
    String saititle;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // saiprogressBar and websiteView exist only after this call, so they must be added to the
        // layout after it.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 lets the WebView fill the space left under the title and the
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
        // A tap on the title steps back in page history and finishes only when no history is left.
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

        // This runs before onCreate adds websiteView to the layout, so the first load starts while
        // the view is detached.
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);

        // Passes the soft keyboard height to the page
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The height is spliced into a call to the page's setKeyBoardHeight function, so
                // 800 runs setKeyBoardHeight(800). The result is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")",value -> {

                });
            }
        });

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. A lower value, such as 30 on the next navigation,
                // shows it again and records the percentage.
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
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms, then keeps the current text if the page has no title.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                },500);

            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView, and returning true keeps the system from
                // handling it.
                view.loadUrl(url);

                // URLs ending in .apk also go to any app that handles ACTION_VIEW. An exception,
                // such as no matching app, is swallowed.
                if (url.endsWith(".apk"))
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);//加载网址
                        Uri url_data = Uri.parse(url);
                        intent.setData(url_data);
                        startActivity(intent);
                    }catch (Exception e){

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
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }



    /**
     * Parses the default SharedPreferences string under "key" as a JSON array of Strings and
     * prints any parse error.
     */
    private void initView(){
        List<String> listResult = new ArrayList<>();
        String BlacklistStr =
                PreferenceManager.getDefaultSharedPreferences(this).getString("key",null);
        try {
            Gson gson = new Gson();
            JsonArray jsonArrays = new JsonParser().parse(BlacklistStr).getAsJsonArray();
            for (JsonElement jsonElement : jsonArrays) {
                listResult.add(gson.fromJson(jsonElement,"cls".getClass()));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * SPUtils' store is read instead of the default one. An empty value skips parsing, and
     * non-array text throws out of onCreate.
     */
    private void initData(){
        List<String> listResult = new ArrayList<>();
        String blacklistStr = SPUtils.getInstance().getString("key");
        if (!TextUtils.isEmpty(blacklistStr)) {
            Gson gson = new Gson();
            JsonArray jsonArrays = JsonParser.parseString(blacklistStr).getAsJsonArray();
            for (JsonElement jsonElement : jsonArrays) {
                listResult.add(gson.fromJson(jsonElement,"cls".getClass()));
            }
        }
    }


    private void initOnclick(){
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            // Free bytes are available blocks times block size, so 2,000 blocks of 4,096 bytes
            // gives 8,192,000.
            String availableSize = Formatter.formatFileSize(this, sf.getAvailableBlocksLong() * sf.getBlockSizeLong());
        }

    }

}
