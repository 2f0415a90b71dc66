/*
 * Shows a single web page with a tap-to-go-back title bar. onCreate sets a vertical layout holding
 * a title TextView, then lets configViews build the progress bar and WebView that are appended
 * after it. The URL and starting title come from the "url" and "tpl_name" intent extras. Progress,
 * title and link callbacks update the bar, the title and external APK handling. After setup, two
 * methods decode a JSON string array saved under "key" in two preference stores, and a third
 * computes free external storage.
 */
package com.fenrofen.prefs;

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

public class AlvaRelActivity extends Activity {

    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // The content view is already showing here, so the progress bar and web view appear when
        // they are appended after configViews creates them.
        configViews();
        layout.addView(saiprogressBar);
        // The web view is sized to the layout's full height, not by weight, below the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initView();
        initData();
        initOnclick();
    }
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // A title tap goes back one page if possible, otherwise it ends the activity.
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
        String localurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(localurl);
        WebSettings websiteSetting = websiteView.getSettings();
        websiteSetting.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // For example, a keyboard height of 600 evaluates setKeyBoardHeight(600), and the
                // callback discards any result.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }

        });
        websiteSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only 100 hides the bar. Any other value re-shows it if it was hidden and updates
                // its progress.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms before taking the page title. An empty title leaves the current
                // text in place.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            // Keeps all navigation inside this web view. URLs ending exactly in ".apk" are also
            // sent to the system as a VIEW intent, and any exception from that is dropped.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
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
                return true;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in saiinitDatas when the activity is destroyed.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through web history first and falls through to the default behavior when there
        // is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Reads "key" from the default SharedPreferences as a JSON array. Each element is converted
     * with String.class, because "cls".getClass() is String, so ["a","b"] yields [a, b]. A missing
     * value or a non-array is caught and printed.
     */
    private void initView() {
        List<String> stringList = new ArrayList<>();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String cache = sharedPreferences.getString("key", null);
        try {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(cache).getAsJsonArray();
            for (JsonElement element : array) {
                stringList.add(gson.fromJson(element, "cls".getClass()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        List<String> stringList = new ArrayList<>();
        // SPUtils returns an empty string when "key" is absent, and that case returns before
        // parsing.
        String cache = SPUtils.getInstance().getString("key");
        if (TextUtils.isEmpty(cache)) {
            return;
        }
        Gson gson = new Gson();
        // Unlike initView there is no catch here, so a stored value that is not a JSON array
        // throws out of onCreate.
        JsonArray array = JsonParser.parseString(cache).getAsJsonArray();
        for (JsonElement element : array) {
            stringList.add(gson.fromJson(element, "cls".getClass()));
        }
    }

    private void initOnclick() {
        // Free space is counted only when external storage is mounted. For example, 1,000,000
        // available blocks of 4096 bytes give 4,096,000,000 bytes, which Formatter turns into a
        // readable size.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSizeLong();
            long availCount = sf.getAvailableBlocksLong();
            String availSize = Formatter.formatFileSize(this, availCount * blockSize);
        }
    }
}
