/*
 * Displays the page named by the "url" extra in a WebView filling the screen under a header
 * showing "tpl_name" and a load progress bar. configViews builds the web view and bar and calls
 * saiinitDatas, which loads the page, enables JavaScript, disables caching, reports keyboard
 * height to the page and installs the progress, title and link handling. Header taps and the back
 * key step back in history and close the activity when none remains. Two helpers parse a JSON
 * string array stored under "key", one from default SharedPreferences and one through SPUtils.
 * Another computes free space on external storage.
 */
package com.rennobex.lmxswpw;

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

public class WsmykormActivity extends Activity {

    String saititle;
    /**
     * Shared between the layout, the header click handler, the keyboard listener and onKeyDown;
     * null until configViews runs.
     */
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Creates saiprogressBar and websiteView, so it has to come before the addView calls that
        // insert them.
        configViews();
        layout.addView(saiprogressBar);
        // A zero height with weight 1 stretches the web view over whatever the header and bar
        // leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }


    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);

        // Starts the load before the activity adds the web view to the layout.
        saiinitDatas();

    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");

        websiteView.loadUrl(url);

        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Runs setKeyBoardHeight(height) in the page on every keyboard height change, discarding
        // the script result; onDestroy removes this listener.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
        }));
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Hides the bar when loading completes and re-shows it for any later progress
                // below 100, such as the next navigation starting.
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
                // The header keeps the "tpl_name" text if the page title is still null or empty
                // after 500 ms.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here keeps every navigation inside this
                // view. A link ending in ".apk" additionally goes to the system as ACTION_VIEW; if
                // that throws, the exception is swallowed and true is still returned.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        return true;
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in saiinitDatas for this activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back presses while the page has history; otherwise the default behaviour
        // finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        List<String> mlist = null;
        mlist = new ArrayList<>();
        // With no stored value this is null, and parsing then throws; the catch below turns any
        // missing or malformed value into an empty or partly filled list.
        String jsonString = PreferenceManager.getDefaultSharedPreferences(this).getString("key", null);
        //STRING转JSONARRAY

        try {
            Gson gson = new Gson();
            JsonArray array = new JsonParser().parse(jsonString).getAsJsonArray();
            for (final JsonElement elem : array) {
                // Each element becomes a String through Gson, e.g. ["a","b"] yields [a, b]; an
                // object or array element throws and ends the loop, keeping the earlier entries.
                mlist.add(gson.fromJson(elem, String.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        List<String> mlist = null;
        mlist = new ArrayList<>();

        String jsonString = SPUtils.getInstance().getString("key");
        // A missing or empty value returns before any parsing.
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        //STRING转JSONARRAY
        Gson gson = new Gson();
        // Unlike initView, parsing is not inside a try, so a value that is not a JSON array throws
        // from here up into onCreate.
        JsonArray array = JsonParser.parseString(jsonString).getAsJsonArray();
        for (final JsonElement elem : array) {
            mlist.add(gson.fromJson(elem, String.class));
        }
    }

    private void initOnclick() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { //判断外部设备是否就绪，如果不正确，下面方法会有异常
            File path = Environment.getExternalStorageDirectory();//得到外部存储
            StatFs stat = new StatFs(path.getPath());
            // Free space is block size × available blocks, e.g. 4096 × 250000 = 1,024,000,000
            // bytes; the long getters keep large volumes from overflowing an int.
            long blockSize = stat.getBlockSizeLong();//每一块空间的大小
            long availableBlocks = stat.getAvailableBlocksLong();//可用的块数
            Formatter.formatFileSize(WsmykormActivity.this, blockSize * availableBlocks);//转换成文件单位(B,KB,M)
        }
    }
}
