/*
 * Shows one web page in a WebView, taking the URL from the Intent extra "url" and the first
 * heading from "tpl_name". onCreate builds a vertical layout in code. configViews then creates the
 * WebView and progress bar and calls saiinitDatas, which loads the page and attaches the keyboard,
 * progress, title and navigation callbacks. Tapping the heading and pressing the back key follow
 * the same rule: step back through WebView history while there is any, otherwise close. The
 * remaining init methods work out storage and size strings into local variables.
 */
package com.branodor.viewer;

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

/**
 * The fields can be seen by the whole package and are filled during onCreate; websiteView and
 * saiprogressBar stay null until configViews runs, so any code that uses them must come after that
 * call.
 */
public class WebPageActivity extends Activity {
    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The TextView is created before configViews, because configViews sets its text and click
        // listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // This call must come before the next addView: websiteView is only assigned inside
        // configViews, and adding a null child to the layout would throw.
        configViews();
        // A MATCH_PARENT height lets the WebView fill the space below the heading.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initView();
        initData();
        initOnclick();
    }

    /**
     * The heading comes from "tpl_name"; if that extra is missing it is null, and the heading
     * starts out empty.
     */
    void configViews() {
        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // The heading works as a back button: it steps back through WebView history and finishes
        // the activity only when there is no history left.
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

    /**
     * Loads the "url" extra and attaches every callback; the listeners read fields that
     * configViews sets, so this must run after both views exist.
     */
    void saiinitDatas() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        websiteView.loadUrl(url);
        websiteView.getSettings().setJavaScriptEnabled(true);
        // Each time the soft keyboard height changes, the height is passed to the page's global
        // setKeyBoardHeight function; the page must define that function, and the result callback
        // does nothing.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        // LOAD_NO_CACHE sends every load to the network instead of reusing cached responses.
        websiteView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100. At 100 the bar is hidden, and the next load that
                // reports less than 100 makes it visible again before its value is updated.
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
                // The 500 ms delay gives the page time to set its title; if the title is empty,
                // the heading from "tpl_name" stays.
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
                        intent.setAction("android.intent.action.VIEW");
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
        // Removes the keyboard listener that saiinitDatas registered, so it stops calling into
        // this WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks WebView history first; when there is no history, the default handling
        // runs and finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Example: 1000 total blocks, 400 available and 4096-byte blocks give 600 × 4096 = 2,457,600
     * bytes, which the platform turns into a readable size string. Nothing is computed when
     * external storage is not mounted.
     */
    private void initView() {
        // 获取到大容量磁盘的已用大小（磁盘块总数减剩余磁盘块数，乘以磁盘块大小），需要将磁盘块数转长整型进行计算
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File                   dir       = Environment.getExternalStorageDirectory();// 得到磁盘存储对象
            StatFs sf        = new StatFs(dir.getPath());//得到磁盘状况的对象
            long   blockSize = sf.getBlockSize();// 得到每个磁盘块的大小
            long   blockNum  = sf.getBlockCount(); // 得到磁盘总块数
            long   availaBlock;//剩余的有效磁盘块
            availaBlock = sf.getAvailableBlocks();
            // Both counts are long here, so the product stays in long arithmetic and does not
            // overflow int on large volumes.
            long usedSize  = (blockNum - availaBlock) * blockSize;
            String used  = Formatter.formatFileSize(this, usedSize); // 将磁盘块转换成容量
        }

    }

    private void initData() {
        long substance = 123213L;
        // 123213 / 1024 = 120.325…, and the "#.00" pattern rounds it to two decimals, giving
        // "120.33KB".
        String substanceStr = new DecimalFormat("#.00").format((double) substance / 1024)+"KB";
    }

    private void initOnclick() {
        String appDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "eyepetizers";
        new File(appDir).exists();
        try {
            // 12313 falls in the KB branch: 12313 / 1024 ≈ 12.02, giving "12.02KB".
            String size = formetFileSize(12313);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the unit with thresholds of 1024, 1024² and 1024³, divides by that unit and always
     * shows two decimals; for example, 1536 gives "1.50KB" and 3221225472 gives "3.00GB". Zero
     * returns "0B" early, and a negative size falls into the bytes branch, so -5 gives "-5.00B".
     */
    public String formetFileSize(long fileS) {
        DecimalFormat df         = new DecimalFormat("#.00");
        String        fileSizeString = "";
        if (fileS==0){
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
