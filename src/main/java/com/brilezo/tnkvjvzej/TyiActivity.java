/*
 * Shows a full-screen WebView for the "url" intent extra, with a tappable header that shows the
 * "tpl_name" extra and a progress bar between the header and the page. onCreate builds the
 * vertical layout. configViews creates the web view and bar and, through saiinitDatas, starts the
 * load and installs clients that drive the bar, swap the header for the page title, and keep every
 * link inside the view while also handing ".apk" links to the system. Back presses and header taps
 * step back through web history before the activity closes. The remaining helpers compute
 * human-readable byte sizes.
 */
package com.brilezo.tnkvjvzej;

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

public class TyiActivity extends Activity {

    /**
     * Starts as the "tpl_name" extra; the header may later show the loaded page's title instead.
     */
    String saititle;
    /**
     * Created in configViews and used by the header tap handler, the back key handler and the
     * keyboard listener.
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
        // Must run after textView exists, since it sets the header text, and before the two
        // addView calls below, since it is what creates saiprogressBar and websiteView.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the web view all vertical space left under the header and
        // the bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }


    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(saititle);
        // A header tap acts as a back button: one step back in page history, or closing the
        // activity when there is none.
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
        saiinitDatas();

    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");

        // The load is requested before JavaScript, the cache mode and the clients below are
        // configured.
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Each soft keyboard height change is passed to the page by calling its setKeyBoardHeight
        // function with that height; the result callback ignores the returned value.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
        }));
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // At 100 the bar hides, and any lower value shows it again, so a new navigation
                // brings it back; e.g. 100 then 10 leaves it visible at 10.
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

                // Reads the title after a 500 ms delay and keeps the current header text when the
                // title is null or empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same view and true is always returned, so
                // navigation stays in the WebView; a URL ending in ".apk" is also sent out as an
                // ACTION_VIEW intent, and an exception from starting it is caught.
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
        // Removes the keyboard listener registered in saiinitDatas along with this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first; only with no history left does default handling
        // run, which closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { //判断外部设备是否就绪，如果不正确，下面方法会有异常
            File path = Environment.getExternalStorageDirectory();//得到外部存储
            // Used space is (total blocks − available blocks) × block size; e.g. 1000 total, 400
            // free and 4096-byte blocks give 600 × 4096 = 2,457,600 bytes, which Formatter turns
            // into a unit string.
            StatFs stat = new StatFs(path.getPath());
            long blockCount = stat.getBlockCount();//总的块数
            long availableBlocks = stat.getAvailableBlocks();//可用的块数
            long blockSize = stat.getBlockSize();//每一块空间的大小
            Formatter.formatFileSize(TyiActivity.this, (blockCount - availableBlocks) * blockSize);//转换成文件单位(B,KB,M)
        }
    }

    private void initData() {
        DecimalFormat df = new DecimalFormat("#.00");
        // 123213 / 1024 = 120.325…, which the "#.00" pattern renders as "120.33KB".
        String size = df.format((double) 123213 / (double) 1024) + "KB";
    }

    private void initOnclick() {
        // exists() only queries this folder under the external storage root; nothing is created
        // here.
        String destDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "eyepetizers";
        File dir = new File(destDir);
        dir.exists();
        try {
            formetFileSize(12313);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses 1024 steps and picks the largest unit reached: below 1024 is B, below 1024² KB, below
     * 1024³ MB, otherwise GB. Zero returns "0B" directly, and negative sizes fall into the B
     * branch. The "#.00" pattern always prints two decimals, so 512 gives "512.00B" and the 12313
     * passed from initOnclick gives "12.02KB".
     */
    public String formetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";

        if (fileS == 0) {
            fileSizeString = "0B";
        } else if (fileS < 1024) {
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
