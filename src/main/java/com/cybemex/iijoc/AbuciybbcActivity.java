/*
 * Shows a web page whose address and first title come from the launching Intent's "url" and
 * "tpl_name" extras, under a title bar that doubles as a back button and above a progress bar.
 * onCreate builds the vertical layout, then configViews creates the WebView and progress bar and
 * calls saiinitDatas, which starts the load and attaches the settings and callbacks. The WebView,
 * progress bar and title view are fields shared between the lifecycle methods and the anonymous
 * callbacks, and keyboard height changes are forwarded into the page as a JavaScript call. The
 * three later helpers read a stored JSON array and external storage statistics.
 */
package com.cybemex.iijoc;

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

public class AbuciybbcActivity extends Activity {
    /**
     * Created in configViews; the chrome client hides it when progress reaches 100 and shows it
     * again on any lower report.
     */
    ProgressBar saiprogressBar;
    WebView websiteView;
    String saititle;
    TextView textView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews must run before the two addView calls below because it is what assigns
        // saiprogressBar and websiteView; adding them earlier would pass null.
        configViews(); //配置视图
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView take all the vertical space left over after the
        // title and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        this.saititle = this.getIntent().getStringExtra("tpl_name");
        this.websiteView = new WebView(this);
        this.textView.setText(saititle);

        // Tapping the title acts like Back: it steps back through WebView history and only
        // finishes the activity when there is no earlier page.
        this.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        this.saiprogressBar = new ProgressBar(this);
        saiinitDatas(); //加载网页
    }

    /**
     * webview加载
     */
    void saiinitDatas() {
        String websiteUrl = getIntent().getStringExtra("url");
        this.websiteView.loadUrl(websiteUrl);
        WebSettings settings = this.websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Hands the height reported by KeyboardUtils to a page-side setKeyBoardHeight
                // function; the result callback ignores the returned value.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height+ ")", (s)->{});

            }
        });

        // LOAD_NO_CACHE makes each load fetch from the network instead of reusing cached
        // responses.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // For example, after a page reaches 100 the bar is gone; a later navigation
                // reporting 10 makes it visible again and sets it to 10.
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
        this.websiteView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes and replaces the text only when
                // non-empty, so otherwise the Intent's tpl_name stays shown.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())) {
                            textView.setText(view.getTitle());
                    }
                    },500);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning true below stops WebView from navigating on its own, so this explicit
                // loadUrl is what keeps every link inside this view.
                view.loadUrl(url);
                // Links ending in .apk are also offered to the system through ACTION_VIEW; if
                // starting that fails, the exception is swallowed and the WebView load stands.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch ( Exception e) {

                    }
                }
                //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in saiinitDatas so the keyboard listener does not outlive
        // this activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware Back key walks WebView history first and only falls through to the default
        // handling, which finishes the activity, at the first page.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    private void initView() {
        List<String> list = new ArrayList<>();

        // Reads a JSON array of strings stored under "key" in the default shared preferences; any
        // failure while parsing it is caught and printed.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String key = sp.getString("key", null);

        try {
            Gson gson = new Gson();
            JsonArray array = new JsonParser().parse(key).getAsJsonArray();
            for (JsonElement element : array) {
                String cls = gson.fromJson(element, "cls".getClass());
                list.add(cls);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        List<String> list = new ArrayList<>();
        // Reads "key" through SPUtils instead, returning early when the stored value is null or
        // empty.
        String bt_key = SPUtils.getInstance().getString("key");

        //为空时直接返回
        if (TextUtils.isEmpty(bt_key)) {
            return;
        }
        Gson gson = new Gson();
        JsonArray array = JsonParser.parseString(bt_key).getAsJsonArray();
        for (JsonElement element : array) {
            String cls = gson.fromJson(element, "cls".getClass());
            list.add(cls);
        }
    }


    private void initOnclick() {
        String state = Environment.getExternalStorageState();
        // Storage is only measured when external media is mounted; free bytes are available blocks
        // times block size, e.g. 1000 blocks of 4096 bytes gives 4096000 bytes, then formatted as
        // a readable size.
        if (state.equals(Environment.MEDIA_MOUNTED)) {//存在
            File extStorageDirectory = Environment.getExternalStorageDirectory();
            StatFs externalStorage = new StatFs(extStorageDirectory.getPath());
            long availableBlocks = externalStorage.getAvailableBlocksLong();
            long blockSize = externalStorage.getBlockSizeLong();
            String availableSize = Formatter.formatFileSize(this, availableBlocks * blockSize);
        }

    }
}
