/*
 * Displays the page named by the intent's url extra in a WebView placed under a title text and
 * progress bar, with every view built in code from onCreate. configViews makes the views and calls
 * saiinitDatas to start the load and attach callbacks for progress, page title, links and keyboard
 * height, and the views are laid out only after that. Back navigation through the title or back
 * key walks page history before finishing. Setup ends by decoding a JSON list of strings saved
 * under "key" in two preference stores and computing free space on external storage.
 */
package com.fenrofen.second;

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

public class WebPageActivity extends Activity{

    ProgressBar saiprogressBar;
    TextView textView;
    String saititle;
    WebView websiteView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exists before configViews runs, since that method sets its text and click handler.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // Creates the progress bar and WebView that the next two lines add, so this order is
        // required.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 and weight 1 make the WebView fill the space the title and bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        Intent in = getIntent();
        // The tpl_name extra is only the starting title; a non-empty page title later overwrites
        // it.
        saititle = in.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the title goes back one page, or closes the activity when no history
                // remains.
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
        Intent in = getIntent();
        String url = in.getStringExtra("url");
        websiteView.loadUrl(url);

        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Reports keyboard height to the page script, e.g. 320 yields
                // "javascript:setKeyBoardHeight(320)"; nothing is done with the return value.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {

                });
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar; anything lower, e.g. 70, reveals it if hidden and
                // updates it to 70.
                if (newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);

                    saiprogressBar.setProgress(newProgress);
                }

            }
        });

        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes and left unchanged when empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                }, 500);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded into this WebView by hand, and returning true stops the
                // WebView from performing the original navigation.
                view.loadUrl(url);
                // URLs ending in .apk also launch an ACTION_VIEW intent, with any exception
                // ignored.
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

                return true;//ture 设置不使用系统浏览 false 使用系统浏览器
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
        // Consumes the back key while page history exists; otherwise the default behaviour
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initView() {
        List<String> bean = new ArrayList<>();
        // A missing "key" returns null here, which makes the parse below throw into the catch.
        String spByJson = PreferenceManager.getDefaultSharedPreferences(this).getString("key", null);
        try {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            // Expects a JSON array of strings, e.g. ["x","y"] adds "x" then "y"; other input is
            // caught and printed.
            JsonArray Jarray = parser.parse(spByJson).getAsJsonArray();
            for (JsonElement obj : Jarray) {
                String cse = gson.fromJson(obj, String.class);
                bean.add(cse);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initData() {
        List<String> bean = new ArrayList<>();
        // A missing key comes back as an empty string and is skipped by the emptiness check.
        String spByJson = SPUtils.getInstance().getString("key");
        if (!TextUtils.isEmpty(spByJson)) {

            Gson gson = new Gson();
            // No catch surrounds this parse, so text that is not a JSON array propagates out of
            // onCreate.
            JsonArray Jarray = JsonParser.parseString(spByJson).getAsJsonArray();
            for (JsonElement obj : Jarray) {
                String cse = gson.fromJson(obj, String.class);
                bean.add(cse);
            }
        }
    }
    private void initOnclick() {
        // Free space is computed only while external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //这里是外部存储的数据目录
            File externalFilesDir = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(externalFilesDir.getPath());
            //这里是获取SD卡的可用大小
            long availableBlocksLong = statFs.getAvailableBlocksLong();
            long blockSizeLong = statFs.getBlockSizeLong();
            // Bytes free equal available blocks times block size, e.g. 500,000 blocks of 4096
            // bytes give 2,048,000,000, turned into readable text.
            String availableSize = Formatter.formatFileSize(this, availableBlocksLong * blockSizeLong);
        }
    }

}
