/*
 * Shows a web page in a vertical layout made of a header TextView, a ProgressBar and a WebView.
 * The WebView loads the "url" extra, and the header starts with the "tpl_name" extra. onCreate
 * first runs configViews, which creates the views and calls saiinitDatas to load the page, enable
 * JavaScript, turn off caching and attach the clients and a keyboard listener. Only after that is
 * the layout assembled, because the views it adds are created there. Header taps and the back key
 * both step back through WebView history before the activity closes. The remaining init methods
 * compute size strings, and formetFileSize turns a byte count into B, KB, MB or GB text.
 */
package com.branodor.browser;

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

public class StoragePageActivity extends Activity {
    /**
     * Assigned in configViews and then read by the header click handler, the back-key handler and
     * the clients attached in saiinitDatas.
     */
    WebView websiteView;
    TextView textView;
    String saititle;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header must exist before configViews runs, because configViews sets its text and
        // click handler.
        textView = new TextView(this);

        // Runs before the layout is built because it creates saiprogressBar and websiteView, which
        // are added just below.
        configViews();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // A MATCH_PARENT height lets the WebView take the space left under the header and the
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        // This is only the initial header text; onPageFinished replaces it with the page title
        // once the page has a non-empty one.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A header tap acts as a back button: it moves back one history entry and closes
                // the activity only when there is no entry to go back to.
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

        String url1 = getIntent().getStringExtra("url");
        websiteView.loadUrl(url1);

        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Every soft-keyboard height change is passed to the page by calling its setKeyBoardHeight
        // function, and the result is ignored. The listener stays registered until onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> {
            websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
            });
        });
        // Every load bypasses the WebView cache and goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value shows it again if it was hidden and
                // updates it, so a new navigation brings the bar back.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                    saiprogressBar.setProgress(newProgress);//设置进度值
                }
            }
        });


        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the finish callback rather than during it. A null
                // or empty title leaves the header text as it was.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true tells the WebView
                // that the navigation has already been handled.
                view.loadUrl(url);
                // A link ending in .apk is also handed to the system as an ACTION_VIEW intent. If
                // starting that intent throws, for example because no app can handle it, the
                // exception is ignored.
                if (url.endsWith(".apk")) {
                    Intent in = new Intent();
                    in.setAction(Intent.ACTION_VIEW);
                    try {
                        in.setData(Uri.parse(url));
                        startActivity(in);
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

    @Override//使webView可以返回
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first pops WebView history; the default handling runs only when there is
        // nothing to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initView() {

        //判断外部SD卡是否挂载
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //外部存储器的目录
            File sdcardDir = Environment.getExternalStorageDirectory();
            //得到该目录的路径
            String sdcardPath = sdcardDir.getPath();
            //得到该路径所在文件系统的空间信息
            StatFs statFs = new StatFs(sdcardPath);
            //得到block的个数
            int count = statFs.getBlockCount();
            //得到可用的block数
            int availableCount = statFs.getAvailableBlocks();
            //得到block的大小
            int available = statFs.getBlockSize();

            // Used bytes are (total blocks minus available blocks) times the block size. The
            // difference is cast to long first so the product cannot overflow int: (1000 - 400) ×
            // 4096 = 2457600 bytes.
            String residueStr = Formatter.formatFileSize(this, (long) (count - availableCount) * available);
        }

    }

    private void initData() {
        long sysSize = 123213;
        DecimalFormat df = new DecimalFormat("#.00");
        // Dividing by 1024.0 keeps the fraction: 123213 / 1024.0 ≈ 120.325, which is formatted as
        // 120.33KB.
        String filesize = df.format(sysSize / 1024.0) + "KB";

    }

    private void initOnclick() {
        File exFile = Environment.getExternalStorageDirectory();
        // Path of an eyepetizers directory directly under the external storage root.
        String sysPath =
                exFile.getPath() + File.separator + "eyepetizers";

        File sysFile = new File(sysPath);
        sysFile.exists();

        try {
            long sss = 12313;
            // For 12313 this gives 12313 / 1024 ≈ 12.02, so the result is 12.02KB.
            String resultString = formetFileSize(sss);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Picks the largest unit the value reaches, using binary steps of 1024, 1024² and 1024³, and
     * prints it with two decimals. For example, 1536 gives 1.50KB and 3221225472 gives 3.00GB.
     */
    public String formetFileSize(long filesize) {//将文件大小(long)转换为按照字节、千字节、兆字节等单位来转换，保留两位小数
        DecimalFormat df = new DecimalFormat("#.00");
        String ssize = "";
        // Zero is returned early as 0B because the pattern #.00 has no required integer digit and
        // would print .00 on its own.
        if (filesize == 0) {
            return "0B";
        } else if (filesize < 1024) {
            ssize = df.format((double) filesize) + "B";
        } else if (filesize < 1048576) {
            ssize = df.format((double) filesize / 1024) + "KB";
        } else if (filesize < 1073741824) {
            ssize = df.format((double) filesize / 1048576) + "MB";
        } else {
            ssize = df.format((double) filesize / 1073741824) + "GB";
        }
        return ssize;
    }

}
