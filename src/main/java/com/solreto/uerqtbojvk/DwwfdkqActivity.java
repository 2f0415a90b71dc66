/*
 * Shows one web page inside a WebView. The page address comes from the launching Intent's "url"
 * extra and the first header text from its "tpl_name" extra, stacked above a progress bar.
 * onCreate builds the layout, and configViews creates the views and hands off to saiinitDatas,
 * which loads the page and attaches the callbacks that keep the title, the progress bar and the
 * page's keyboard height in step. Back navigation, from a title tap or the Back key, walks the
 * WebView history before the activity closes. The remaining helpers build size strings with the
 * platform formatter and formetFileSize.
 */
package com.solreto.uerqtbojvk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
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

import java.io.File;
import java.text.DecimalFormat;

public class DwwfdkqActivity extends Activity {
    TextView textView;
    WebView websiteView;
    String saititle;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // configViews creates saiprogressBar and websiteView, so it must run before the two
        // addView calls below, or they would be handed null.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 makes the WebView fill all vertical space left after the title
        // and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();

    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(saititle);

        // A tap on the title works like Back: it goes one history step back while there is one,
        // and otherwise closes the activity.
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
        String saiurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(saiurl);

        WebSettings saisettings = websiteView.getSettings();
        // JavaScript is enabled so the page's scripts run and so evaluateJavascript below can call
        // the page's setKeyBoardHeight function.
        saisettings.setJavaScriptEnabled(true);

        // Each soft-keyboard change passes its height to the page as a script call; the result
        // callback ignores the return value. The listener is removed in onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });

        // Every load goes to the network instead of the WebView cache.
        saisettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // At 100 the bar hides. Any lower value shows it again if it was hidden, so a
                // later navigation brings it back.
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
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // 500 ms after a page finishes, the header switches to the page's own title, read
                // at that moment. An empty or null title leaves the current text.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView, and returning true keeps the system from
                // taking over. Links ending in .apk are also handed to whatever app handles
                // ACTION_VIEW for that URI, and a failure to start it, such as having no handler,
                // is swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    Intent intent = null;
                    try {
                        intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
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
        // Pairs with the register call in saiinitDatas and is keyed by this activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)

        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        // Runs only while external storage is mounted. Used space is (total blocks − available
        // blocks) × block size: 1000 total, 400 free and 4096-byte blocks give 2,457,600 bytes.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();
            String SizeTotal = Formatter.formatFileSize(DwwfdkqActivity.this, (totalBlocks - availableBlocks) * blockSize);

        }


    }

    private void initData() {
        // 123213 / 1024.00 is about 120.325, which the "#.00" pattern renders as "120.33KB".
        long appSize = 123213;
        DecimalFormat df = new DecimalFormat("#.00");
        String sizeString = df.format(appSize / 1024.00) + "KB";

    }

    private void initOnclick() {

        String saiacivement = Environment.getExternalStorageDirectory().getPath();
        // exists() only queries this path under external storage and creates nothing.
        final String targetapkPath = saiacivement + File.separator + "eyepetizers";
        final File targetapkFile = new File(targetapkPath);
        targetapkFile.exists();

        try {
            // 12313 takes the kilobyte branch: 12313 / 1024 ≈ 12.024, giving "12.02KB".
            formetFileSize(12313);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the unit from 1024-based thresholds (1024, 1024², 1024³) and always prints two
     * decimals: 512 gives "512.00B", 1536 gives "1.50KB" and 3145728 gives "3.00MB". Zero returns
     * "0B" early, and a negative size falls into the byte branch, so -5 gives "-5.00B".
     */
    public String formetFileSize(long fileS) {// 转换文件大小
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        String wrongSize = "0B";
        if (fileS == 0) {
            return wrongSize;
        }
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

}
