/*
 * Wraps a single web page in an activity: a clickable title, a progress bar and a WebView filling
 * the rest, loaded from the intent's "url" extra. Page handling matches the other activities,
 * including the keyboard-height bridge and handing ".apk" links to external viewers. The trailing
 * steps compute storage figures: the used bytes on external storage, and two sample sizes
 * formatted in KB. formetFileSize turns a byte count into a two-decimal string with a B, KB, MB or
 * GB suffix.
 */
package com.teldalor.ngvp;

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

public class UgijbunrdActivity extends Activity {



    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;
    /**
     * Title from the "tpl_name" extra, shown until a loaded page has a non-empty title.
     */
    String saititle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        // The layout is shown holding only the label; configViews must run before the progress bar
        // and WebView are added after it.
        setContentView(layout);
        configViews();
        layout.addView(saiprogressBar);
        // A zero height with weight 1 gives the WebView all remaining height.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {

        Intent intent = getIntent();
        saititle = intent.getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // The title tap goes back one page, or finishes the activity when there is no history.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                }else{
                    finish();
                }

            }
        });
        saiprogressBar = new ProgressBar(this);

        saiinitDatas();
    }


    @SuppressLint("SetJavaScriptEnabled")
    void saiinitDatas() {

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // Loading begins before the settings and clients below are applied.
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //监听键盘状态
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Reports each keyboard height change to the page's setKeyBoardHeight function,
                // ignoring the result.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {

                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {

            // 这个方法就是用来检测WebView加载页面进度的。
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 当前网页加载结束后，将进度条设置为不可见
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    // 如果网页没有加载结束，进度条会一直可见，知道最后设置为不可见
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    // 设置进度
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page title is read after a 500 ms delay, and an empty title leaves the label
                // as it was.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every navigation inside this WebView; returning true cancels the default
                // handling.
                view.loadUrl(url);
                // URLs ending in ".apk" are also offered to an ACTION_VIEW handler, and a failure
                // to start one is swallowed.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }catch (Exception e){

                    }

                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the soft-input listener registered during creation.
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history, closing the activity only when no earlier page exists.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        String sdcard = Environment.getExternalStorageState();
        //	  判断SD是否可以用
        if (!sdcard.equals(Environment.MEDIA_MOUNTED)) {
            // Stops here unless external storage is mounted, so StatFs is never built for a
            // missing volume.
            return;
        }
        //	 SD卡数据信息
        File sdfile = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(sdfile.getPath());
        //	 返回SDCARD的一个块的大小（字节数）
        long blockSize = statFs.getBlockSize();
        //	 总块数
        long countSize = statFs.getBlockCount();
        //	 可用块数
        long availSize = statFs.getAvailableBlocks();
        //	已用块数
        long sysUsedSize = countSize - availSize;
        //	 已用空间
        long UsedSpace = blockSize * sysUsedSize;
        String IntUsedSpace = Formatter.formatFileSize(this, UsedSpace);
    }

    private void initData() {


        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        // 123213 / 1024 = 120.32..., which "#.00" prints as "120.32KB".
        String numberString = decimalFormat.format((double) 123213 / 1024) + "KB";

    }

    private void initOnclick() {
        /*判断对应的目录是否存在*/
        String fileAddress = Environment.getExternalStorageDirectory().getPath()
                + File.separator + "eyepetizers";

        new File(fileAddress).exists();
        String filesize = "";
        try {
            // 12313 bytes falls in the KB branch: 12313 / 1024 = 12.02..., giving "12.02KB".
            filesize = formetFileSize(12313);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each bound is a power of 1024, so a value is printed in the largest unit it fills. For
     * example, 1536 becomes 1536 / 1024 = "1.50KB". Zero returns "0B", and a negative count falls
     * into the first "< 1024" branch, so -5 gives "-5.00B". The "#.00" pattern always prints two
     * decimals.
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
