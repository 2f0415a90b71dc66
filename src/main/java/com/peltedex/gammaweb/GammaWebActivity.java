/*
 * Displays a web page full-screen beneath a tappable title line and a loading progress bar.
 * onCreate adds the title to a vertical layout and calls configViews, which creates the WebView
 * and bar and begins loading via saiinitDatas. onCreate then attaches the bar and WebView under
 * the title. saiinitDatas sets the progress, keyboard, title and link callbacks, and both the
 * title tap and the back key step through WebView history before closing. Setup ends by reading a
 * stored JSON string list from two preference stores and measuring free external storage.
 */
package com.peltedex.gammaweb;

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

public class GammaWebActivity extends Activity {
    TextView textView;
    WebView websiteView;
    /**
     * Header text taken from the "tpl_name" extra until a loaded page supplies a non-empty title.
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
        configViews();
        // These two views are created inside configViews, so adding them is possible only after
        // that call. Children stack as title, bar, then page.
        layout.addView(saiprogressBar);
        // Zero height plus weight 1 gives the WebView all the remaining vertical space.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    /**
     * Built in configViews and hidden once a load reports 100 percent.
     */
    ProgressBar saiprogressBar;

    void configViews() {
        saititle = this.getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title behaves like back: it navigates history when possible and
                // otherwise finishes the activity.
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

    /**
     * Loads the "url" extra and installs the WebView hooks that feed saiprogressBar, update
     * textView and handle every link.
     */
    void saiinitDatas() {
        String saiurl = this.getIntent().getStringExtra("url");
        websiteView.loadUrl(saiurl);
        WebSettings saisettings = websiteView.getSettings();
        saisettings.setJavaScriptEnabled(true);

        // Keyboard height changes are passed into the page's setKeyBoardHeight function, and the
        // evaluation result is discarded. The listener is removed in onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(GammaWebActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });
        // Loads always bypass the cache and go to the network.
        saisettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Reaching 100 hides the bar, while a lower value shows it again. For example, the
                // next page starting at 5 makes it visible with progress 5.
                if (newProgress==100)saiprogressBar.setVisibility(View.GONE); else {
                    if (saiprogressBar.getVisibility()==View.GONE)saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is checked 500 ms after the page finishes and only a non-empty one
                // overwrites the header.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                },500);
            }



            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String saiurl) {
                // The true returned below keeps the WebView from navigating on its own, so this
                // call is what loads each clicked link in place.
                view.loadUrl(saiurl);
                // 如果saiurl结尾是.apk
                if (saiurl.endsWith(".apk")) {
                    // A URL ending exactly in ".apk" is also offered to other apps through
                    // ACTION_VIEW. If startActivity throws, the exception is silently dropped.
                    try {
                        Intent saiintent = new Intent();
                        saiintent.setAction(Intent.ACTION_VIEW);
                        saiintent.setData(Uri.parse(saiurl));
                        startActivity(saiintent);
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
        // Drops the keyboard listener registered in saiinitDatas, found via this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first moves back in WebView history; with none left, the default Activity
        // handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && this.websiteView.canGoBack()) {
            this.websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Parses the JSON array under "key" in the default SharedPreferences into strings. When
     * nothing is stored, jsonList is null, the parse throws and only a stack trace is printed.
     */
    private void initView() {
        List<String> list = new ArrayList<String>();
        SharedPreferences sharedPref= PreferenceManager.getDefaultSharedPreferences(this);
        String jsonList=sharedPref.getString("key",null);
        try{
            Gson gson=new Gson();
            JsonArray array = new JsonParser().parse(jsonList).getAsJsonArray();
            for(final JsonElement elem : array) {
                list.add(gson.fromJson(elem, String.class));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void initData() {
        List<String> list = new ArrayList<String>();

        // Reads SPUtils' default store. The isEmpty test skips parsing for a null or empty value.
        String jsonList= SPUtils.getInstance().getString("key");

        if (!TextUtils.isEmpty(jsonList)){
            Gson gson=new Gson();
            JsonArray array = JsonParser.parseString(jsonList).getAsJsonArray();
            for(final JsonElement elem : array) {
                list.add(gson.fromJson(elem, String.class));
            }
        }

    }

    private void initOnclick() {
        // Measures free space only while external storage is mounted.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File path=Environment.getExternalStorageDirectory();
            StatFs stat=new StatFs(path.getPath());
            // Free bytes equal available blocks times block size, computed as long. For example,
            // 500000 blocks of 4096 bytes give 2,048,000,000 bytes before formatFileSize makes it
            // readable.
            long memAvailable =stat.getAvailableBlocksLong()*stat.getBlockSizeLong();
            String memavailable = Formatter.formatFileSize(GammaWebActivity.this, memAvailable);
        }

    }
}
