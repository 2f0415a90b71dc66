/*
 * Shows one web page in a WebView. The page URL comes from the launching Intent's "url" extra, and
 * the starting heading comes from its "tpl_name" extra. onCreate builds a vertical stack of
 * heading, progress bar and WebView, then runs three init methods that work out storage and size
 * strings held only in locals. configViews has to run first, because it creates the WebView and
 * then calls saiinitDatas, which loads and configures it. The heading tap and the back key both
 * step back through WebView history before they finish the activity, and onDestroy removes the
 * keyboard listener that saiinitDatas registers.
 */
package com.dorvotor.disk;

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

public class WeldaVikActivity extends Activity {

    /**
     * Starts out holding the "tpl_name" extra and is replaced by the page title after each load
     * that reports a non-empty title.
     */
    TextView textView;
    WebView websiteView;

    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before configViews runs, because configViews sets its text and click listener
        // and adds it to the layout.
        this.textView = new TextView(this);
        configViews();
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        this.websiteView = new WebView(this);
        this.textView.setText(saititle);
        this.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the heading acts as a back button: it pops one WebView history entry,
                // or closes the activity when there is no history.
                if (WeldaVikActivity.this.websiteView.canGoBack()) {
                    WeldaVikActivity.this.websiteView.goBack();
                } else {
                    WeldaVikActivity.this.finish();
                }
            }
        });
        this.saiprogressBar = new ProgressBar(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(this.textView);
        layout.addView(this.saiprogressBar);
        // A height of 0 with weight 1 makes the WebView fill all vertical space left after the
        // heading and progress bar.
        layout.addView(this.websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);
        saiinitDatas();
    }

    /**
     * Assigned in configViews before saiinitDatas installs the chrome client that shows, updates
     * and hides it.
     */
    ProgressBar saiprogressBar;

    /**
     * Starts loading the "url" extra, then turns on JavaScript and no-cache mode, hooks
     * keyboard-height reporting into the page, and installs the progress and navigation clients.
     */
    void saiinitDatas() {
        String ch = getIntent().getStringExtra("url");
        websiteView.loadUrl(ch);
        WebSettings setting = websiteView.getSettings();
        setting.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {

            @Override
            public void onSoftInputChanged(int height) {
                // Calls the page's setKeyBoardHeight with the keyboard height; for example, height
                // 0 gives "javascript:setKeyBoardHeight(0)", and the script's return value is
                // ignored.
                String url = "javascript:setKeyBoardHeight(" + height + ")";
                websiteView.evaluateJavascript(url, value -> {
                });
            }
        });
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden and the method returns early, so setProgress is
                // skipped; a later load reporting 10 makes the bar visible again with value 10.
                if (newProgress == 100) {
                    WeldaVikActivity.this.saiprogressBar.setVisibility(View.GONE);
                    return;
                }
                if (WeldaVikActivity.this.saiprogressBar.getVisibility() == View.GONE) {
                    WeldaVikActivity.this.saiprogressBar.setVisibility(View.VISIBLE);
                }
                WeldaVikActivity.this.saiprogressBar.setProgress(newProgress);
            }
        });
        
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reads the title 500 ms after the page finishes, and keeps the current heading
                // when the title is null or empty.
                WeldaVikActivity.this.textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        WeldaVikActivity.this.textView.setText(view.getTitle());
                    }
                }, 500L);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                if (url.endsWith(".apk")) {
                    try {
                        Intent systemShareIntent = new Intent();
                        systemShareIntent.setAction("android.intent.action.VIEW");
                        systemShareIntent.setData(Uri.parse(url));
                        WeldaVikActivity.this.startActivity(systemShareIntent);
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
        // Matches the registration in saiinitDatas; the listener is looked up through this
        // activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key pops WebView history first, and falls through to the default behaviour,
        // which finishes the activity, only when there is nothing to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            // The block figures are widened to long before they are multiplied, so the used-byte
            // product does not overflow int; for example, 4096-byte blocks times 1,000,000 used
            // blocks gives 4,096,000,000.
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount(); // 总的分区数
            long availCount = sf.getAvailableBlocks();// 还有多少个分区可用
            /*
            已使用容量: (blockCount - availCount) * blockSize*/
            String free = Formatter.formatFileSize(this, (blockCount - availCount) * blockSize);
        }
    }

    private void initData() {
        // 123213 / 1024 = 120.3252…, which the "#.00" pattern formats as "120.33KB".
        long mFileLength = 123213L;
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        double val = (double) mFileLength / 1024d;
        String desc = decimalFormat.format(val) + "KB";
    }

    private void initOnclick() {
        String pkgName = "eyepetizers";
        String packagePath = Environment.getExternalStorageDirectory().getPath() + File.separator + pkgName;
        File file = new File(packagePath);
        boolean exists = file.exists();
        // 12313 bytes falls in the KB branch of formetFileSize: 12313 / 1024 = 12.024…, giving
        // "12.02KB".
        long x = 12313;
        try {
            String xw = formetFileSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Picks the largest unit the size reaches, using the thresholds 1024, 1024² and 1024³, divides
     * by it and formats to two decimals; 1536 gives "1.50KB". Zero gets its own branch because
     * "#.00" would print ".00B", and negative sizes fall into the byte branch.
     */
    public String formetFileSize(long fileSize){
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if(fileSize == 0){
            fileSizeString = "0B";
        }
        else if(fileSize < 1024){
            fileSizeString = df.format((double) fileSize) + "B";
        }else if(fileSize < 1048576){
            fileSizeString = df.format((double) fileSize / 1024) + "KB";
        }else if(fileSize < 1073741824){
            fileSizeString = df.format((double) fileSize / 1048576) + "MB";
        }else{
            fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
        }
        return fileSizeString;
    }

}
