/*
 * Shows a web page in a WebView under a title line and a progress bar, loading the address passed
 * in the "url" intent extra. onCreate builds a vertical layout, then configViews creates the views
 * and calls loadWebsite, which turns on JavaScript, forwards soft-keyboard height to the page and
 * wires the progress, title and link callbacks. The title view and the Back key both step back
 * through WebView history before leaving. After setup, initView, initData and initOnclick work out
 * storage and size text in locals only. onDestroy removes the keyboard listener registered in
 * loadWebsite.
 */
package com.brabeto.vothkfres;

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

public class ExpyhrActivity extends Activity {

    /**
     * Shared between the setup methods and the WebView callbacks; all three are assigned during
     * onCreate.
     */
    WebView websiteView;
    TextView textView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Must run before the two addView calls below, because progressBar and websiteView are
        // only created inside configViews; adding a null child would throw.
        configViews();
        layout.addView(progressBar);
        // Height 0 with weight 1 lets the WebView take all vertical space left after the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
         initData();
         initOnclick();
    }

    String title;

    void configViews() {
        // The intent title shows until a loaded page supplies its own; a missing extra gives null,
        // which setText shows as empty text.
        title = getIntent().getStringExtra("tpl_name");
       websiteView =  new WebView(this);
       textView.setText(title);
       textView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
                // Tapping the title behaves like a back button: go back one page while history
                // exists, otherwise close the activity.
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                }else{
                    finish();
                }
           }
       });
       // Assigned before loadWebsite so the progress callback registered there always finds a bar.
       progressBar =  new ProgressBar(this);
       loadWebsite();
    }

     void loadWebsite() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Each soft-keyboard height change is passed to the page as a call to setKeyBoardHeight,
        // e.g. 600 gives "javascript:setKeyBoardHeight(600)"; it only has effect if the page
        // defines that function, and the result is discarded.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });
            }
        });
        // Every load goes to the network instead of the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view,newProgress);
                // At 100 the bar is hidden; any lower value re-shows it and sets the level, e.g.
                // 40 after a finished page makes it visible again at 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms after the page finishes, then replaces the intent title with the
                // page title only if that title is non-empty.
                textView.postDelayed(() -> {
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                // Every link stays inside this WebView, and returning true tells the WebView the
                // load was handled here; links ending in ".apk" are also offered to other apps
                // through ACTION_VIEW, and any failure to start one is ignored.
                webview.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception ex) {
                    }
                }
                return true;
            }
        });

    }

     @Override
     protected void onDestroy() {
         super.onDestroy();
         // Pairs with the registration in loadWebsite so the listener does not outlive the window.
         KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
     }

     @Override
     public boolean  onKeyDown(int keyCode, KeyEvent event) {
         // Back goes to the previous page while WebView history exists; otherwise default handling
         // closes the activity.
         if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
             websiteView.goBack();// 返回前一个页面
             return true;
         }
         return  super.onKeyDown(keyCode, event);
     }

    /**
     * When external storage is mounted, used bytes are (blockCount - availableBlocks) * blockSize,
     * e.g. 1000 blocks with 400 free at 4096 bytes gives 600 * 4096 = 2457600 bytes, then
     * formatted as K/M text.
     */
    private void initView() {
        // 判断是否挂载了SD卡   
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File exS = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(exS.getPath());
            long blockCount = statFs.getBlockCount();
            long availableBlocks = statFs.getAvailableBlocks();
            long total = blockCount - availableBlocks;
            long size = statFs.getBlockSize();
            //使用系统自带的Formatter 将byte返回为K/M格式   
            String ext = Formatter.formatFileSize(this, total * size);
        }
    }


    /**
     * Picks a unit by range and divides; for 123213, which is below 1048576, 123213 / 1024 =
     * 120.325... and "#.00" gives "120.33KB".
     */
    private void initData() {
        long size = 123213;
        // "#.00" always prints two decimals and no leading zero below 1, so 0.5 prints as ".50".
        DecimalFormat f = new DecimalFormat("#.00");
        String str = null;
        if (size < 1024L * 1024) {
            double i = (double) size / 1024;
            str = f.format(i) + "KB";
        } else if (size >= 1024L * 1024 && size < 1024L * 1024 * 1024) {
            double i = (double) size / (1024L * 1024);
            str = f.format(i) + "MB";
        } else if (size >= 1024L * 1024 * 1024 && size < 1024L * 1024 * 1024 * 1024) {
            double i = (double) size / (1024L * 1024 * 1024);
            str = f.format(i) + "GB";
        }
    }

    /**
     * Builds the path of an "eyepetizers" folder under external storage, then formats 12313 bytes,
     * which gives 12313 / 1024 = 12.02 and "12.02KB".
     */
    private void initOnclick() {
        String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "eyepetizers";
        File file = new File(path);
        if (file.exists()) {

        }
        try {
            formetFileSize(12313L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zero gives "0B"; sizes under 1024 keep bytes, e.g. 512 gives "512.00B", and negative sizes
     * also land there; GB is the largest unit, e.g. 3221225472 gives "3.00GB". The int thresholds
     * stay within int range, since 1024^3 is 1073741824.
     */
    public String formetFileSize(long size) {
        DecimalFormat f = new DecimalFormat("#.00");
        String str = "0";
        if(size==0L)return  "0B";
        if (size < 1024) {
            str = f.format((double) size) + "B";
        } else if (size < 1024 * 1024) {
            double i = (double) size / 1024;
            str = f.format(i) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            double i = (double) size / (1024 * 1024);
            str = f.format(i) + "MB";
        } else {
            double i = (double) size / (1024 * 1024 * 1024);
            str = f.format(i) + "GB";
        }

        return str;
    }


}
