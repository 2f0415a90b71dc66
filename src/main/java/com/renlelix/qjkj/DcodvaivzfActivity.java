/*
 * Shows one web page in a WebView, using the "url" extra for its address and "tpl_name" for its
 * first title, and shares view fields with the WebView callbacks and the back handling. After
 * setting up the views, onCreate calls initView, initData and initOnclick in that order. The first
 * two each read a JSON array of strings stored under "key": one reads it from the default
 * SharedPreferences, the other through SPUtils. initOnclick works out the free space on external
 * storage when it is mounted.
 */
package com.renlelix.qjkj;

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
import java.util.Iterator;
import java.util.List;

public class DcodvaivzfActivity extends Activity {
    WebView websiteView;
    TextView textView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Creates progressBar and websiteView, so it must run before they are added to the layout
        // below.
        configViews();
        layout.addView(progressBar);
        // Height 0 with weight 1 gives the WebView all the vertical space left after the title and
        // the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    String title;

    void configViews() {
        title = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(title);
        // A tap on the title goes back one page, or closes the activity when there is no history.
        textView.setOnClickListener(v -> {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
            } else {
                finish();
            }
        });
        progressBar = new ProgressBar(this);
        initWebView();
    }

    void initWebView() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Passes keyboard height changes to the page's setKeyBoardHeight function and ignores the
        // result; the listener is removed in onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> {
            websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
            });
        });

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                // Progress 100 hides the bar, and any lower value shows it again with that value.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reads the title 500 ms after the page finishes and keeps the current label when
                // the title is empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL loads in this WebView, and returning true blocks system handling.
                // ".apk" URLs are also handed to ACTION_VIEW, with failures ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first, then falls back to the default handling, which
        // closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        List<String> listss = new ArrayList<>();
        // Returns null when the key is missing; parsing null then throws inside the try and is
        // caught.
        String phpJsonString = PreferenceManager.getDefaultSharedPreferences(this).getString("key", null);
        try {
            Gson gson = new Gson();
            // Any malformed JSON or non-array value is caught below, which leaves listss holding
            // only the elements converted before the failure.
            JsonArray jsonArray = new JsonParser().parse(phpJsonString).getAsJsonArray();
            Iterator iterator = jsonArray.iterator();
            while (iterator.hasNext()) {
                JsonElement json = (JsonElement) iterator.next();
                // "cls".getClass() is String.class, so each element must be a JSON primitive; an
                // object or array element throws a JsonSyntaxException.
                String subject = gson.fromJson(json, "cls".getClass());
                listss.add(subject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        List<String> listss = new ArrayList<>();
        String phpJsonString = SPUtils.getInstance().getString("key");
        // The isEmpty check skips parsing when the stored value is missing or empty.
        if (!TextUtils.isEmpty(phpJsonString)) {
            Gson gson = new Gson();
            // This parse is not wrapped in a try, so malformed JSON or a non-array value throws
            // out of initData and out of onCreate.
            JsonArray jsonArray = JsonParser.parseString(phpJsonString).getAsJsonArray();
            Iterator iterator = jsonArray.iterator();
            while (iterator.hasNext()) {
                JsonElement json = (JsonElement) iterator.next();
                String subject = gson.fromJson(json, "cls".getClass());
                listss.add(subject);
            }
        }
    }


    private void initOnclick() {
        String status = Environment.getExternalStorageState();
        // Free space is computed only while external storage is mounted; in any other state
        // nothing is done.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            //外部存储可用
            File sdFile = Environment.getExternalStorageDirectory();
            StatFs sdStatFs = new StatFs(sdFile.getPath());
            long sdFreeCount = sdStatFs.getAvailableBlocksLong();
            // Despite its name, sdTotalCount holds the block size in bytes, so the product below
            // is the free space in bytes.
            long sdTotalCount = sdStatFs.getBlockSizeLong();
            // For example, 1000 available blocks times 4096 bytes gives 4096000 bytes, which
            // Formatter turns into a localized size string.
            Formatter.formatFileSize(this, sdFreeCount * sdTotalCount);
        }
    }

}
