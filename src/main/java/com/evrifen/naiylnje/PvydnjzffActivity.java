/*
 * Shows the page named by the launching Intent's "url" extra in a WebView, under a title label and
 * a progress bar that are all built in code. onCreate builds a vertical layout and must call
 * configViews before adding the bar and the WebView, because configViews creates both. configViews
 * then calls saiinitDatas, which starts the load and attaches the keyboard, progress and
 * navigation callbacks. Tapping the title and pressing the back key both step back through WebView
 * history before the activity closes. A byte-count formatter turns sizes into B, KB, MB or GB text
 * with two decimals.
 */
package com.evrifen.naiylnje;

import android.annotation.SuppressLint;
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
import android.webkit.ValueCallback;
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

public class PvydnjzffActivity extends Activity {


    /**
     * Title label at the top. It starts with the "tpl_name" extra and is replaced by the page's
     * own title after each load finishes.
     */
    TextView textView;
    /**
     * Created in configViews, so it is null until onCreate has called that method. The click
     * listener, the page callbacks and onKeyDown all read it.
     */
    WebView websiteView;

    /**
     * Shown while a page loads and hidden once progress reaches 100.
     */
    ProgressBar saiprogressBar;
    String saititle;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Must run before the next two addView calls, because this is where saiprogressBar and
        // websiteView are created. Adding them earlier would pass null views to the layout.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 gives the WebView all the vertical space left over after the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {

        // When the extra is absent this is null, and the title starts out blank until a page
        // supplies one.
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(PvydnjzffActivity.this);
        textView.setText(saititle);
        // The title works as a back button. It steps back in WebView history and finishes the
        // activity only when there is no earlier page.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    PvydnjzffActivity.this.finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);

        saiinitDatas();
    }

    @SuppressLint("SetJavaScriptEnabled")
    void saiinitDatas() {

        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);

        WebSettings webSettings = websiteView.getSettings();

        // JavaScript has to stay on so that the setKeyBoardHeight call below can reach the page.
        webSettings.setJavaScriptEnabled(true);

        // Every change in soft keyboard height is passed to the page's global setKeyBoardHeight
        // function. For example, a height of 840 runs setKeyBoardHeight(840), and the callback
        // ignores the returned value. onDestroy removes this listener.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {

                websiteView.evaluateJavascript(
                        "javascript:setKeyBoardHeight(" + height + ")",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String data) {

                            }
                        });

            }
        });

        // With LOAD_NO_CACHE every resource is fetched from the network, so a page is never served
        // from the HTTP cache.
        webSettings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value shows it again if it was hidden, so
                // each new navigation brings the bar back.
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
                // The title is read 500 ms after the page finishes. An empty title is skipped, so
                // a page without a title leaves the previous text in place.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception ignored) {

                    }
                }

                return true;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in saiinitDatas and removes the keyboard listener tied to
        // this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history while there is any. Otherwise the default handling
        // runs, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        // Storage figures are only read when external storage reports MEDIA_MOUNTED.
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist) {
            File path = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(path.getPath());
            long blockCount = statFs.getBlockCount();
            long availableBlocks = statFs.getAvailableBlocks();
            long blockSize = statFs.getBlockSize();

            // The used size is total blocks times block size, minus free blocks times block size.
            // For example, 1000 blocks of 4096 bytes with 250 free give 4096000 − 1024000 =
            // 3072000 bytes used.
            long allSize = blockCount * blockSize;
            long aviableSize = availableBlocks * blockSize;
            long useSize = allSize - aviableSize;
            String useSizes = Formatter.formatFileSize(PvydnjzffActivity.this, useSize);//已用

        }
    }

    private void initData() {
        DecimalFormat df = new DecimalFormat("#.00");
        long fileSize = 123213;
        // 123213 / 1024 is about 120.325, which "#.00" renders as "120.33KB".
        String szie = df.format(fileSize / 1024d) + "KB";
    }

    private void initOnclick() {

        String storagePath = Environment.getExternalStorageDirectory().getPath();
        String dir = storagePath + File.separator + "eyepetizers";
        File file = new File(dir);
        boolean exists = file.exists();
        try {
            // 12313 bytes falls in the KB branch: 12313 / 1024 ≈ 12.024, giving "12.02KB".
            String fileSize = formetFileSize(12313);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The limits are 1024, 1024² and 1024³, and each branch divides by the unit below its limit.
     * For example, 1572864 gives "1.50MB". The pattern "#.00" always prints two decimals, such as
     * 500 giving "500.00B". Zero is handled on its own because the pattern would render it as
     * ".00". Negative sizes fall into the byte branch, so −5 gives "-5.00B".
     */
    public String formetFileSize(long fileSize) { //Byte为单位
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileSize == 0) {
            fileSizeString = "0B";
        } else if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            fileSizeString = df.format((double) fileSize / 1024) + "KB";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
        }
        return fileSizeString;
    }

}
