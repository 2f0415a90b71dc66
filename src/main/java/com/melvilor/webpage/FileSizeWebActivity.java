/*
 * Shows one web page in a vertical stack: a title line, a progress bar, and a web view that takes
 * the remaining height. onCreate adds the title view first. configViews then builds the web view
 * and the bar, and through saiinitDatas loads the "url" extra and installs the clients. The bar
 * and the web view are added to the layout only after that, because both fields stay null until
 * configViews runs. The title starts as the "tpl_name" extra, and both a title tap and the back
 * key step back through web history before the screen closes.
 */
package com.melvilor.webpage;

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

public class FileSizeWebActivity extends Activity {


    WebView websiteView;
    TextView textView;
    String saititle;


    ProgressBar saiprogressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView tv = new TextView(this);
        textView = tv;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(tv);
        setContentView(layout);
        configViews();
        layout.addView(saiprogressBar);
        // A zero height with weight 1 makes the web view fill whatever space the title and the bar
        // leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();

        initData();

        initOnclick();
    }

    /**
     * Must run after onCreate has set textView, because it writes the title and the click listener
     * onto it.
     */
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        WebView webView = new WebView(this);
        websiteView = webView;
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                    return;
                }
                finish();
            }
        });

        saiprogressBar = new ProgressBar(this);

        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);

        WebView webView = websiteView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // Every soft keyboard height change is passed to the page as a call to its
        // setKeyBoardHeight function, so the loaded page has to define that function; the listener
        // is removed again in onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                webView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {

                    }
                });
            }
        });

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Reaching 100 hides the bar, and any lower value shows it again, so a later
                // navigation brings it back.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });


        /***
         * 在这个方法需要我们返回true时交并且进行相应地配置webView，这样就避免了跳到手机的浏览器中
         */
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after loading ends; an empty page title leaves the
                // previous text, such as the tpl_name extra, in place.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this view. A
                // link ending in .apk is also offered to any app handling ACTION_VIEW, and a
                // failure to start one is ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while there is web history; with none, default handling finishes the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        // Used space is computed only while external storage is mounted; for example, 1000 total
        // blocks, 400 available and 4096-byte blocks give (1000 - 400) * 4096 = 2,457,600 bytes.
        boolean b = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (b) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long totalBlocks = sf.getBlockCount();
            long availCount = sf.getAvailableBlocks();

            Formatter.formatFileSize(this, (totalBlocks - availCount) * blockSize);
        }
    }

    private void initData() {
        // With the pattern #.00, 123213 / 1024.0 = 120.325... formats as 120.33KB.
        DecimalFormat df = new DecimalFormat("#.00");
        long l = 123213L;
        String str = df.format(l / 1024.0) + "KB";
    }

    private void initOnclick() {
        String rootFile = Environment.getExternalStorageDirectory().getPath() + File.separator + "eyepetizers";
        File file = new File(rootFile);
        file.exists();
        try {
            // 12313 falls in the KB branch: 12313 / 1024 = 12.024... gives 12.02KB.
            formetFileSize(12313L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the largest binary unit the value reaches, with thresholds 1024, 1048576 and
     * 1073741824, and prints two decimals. A boundary moves up a unit, so 1023 gives 1023.00B but
     * 1024 gives 1.00KB. Zero returns 0B early, and any negative value lands in the B branch, for
     * example -5 gives -5.00B.
     */
    public String formetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS == 0) {
            return "0B";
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
