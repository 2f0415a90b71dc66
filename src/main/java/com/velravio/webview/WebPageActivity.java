/*
 * Web page screen built in code: a vertical layout with a clickable title, a progress bar and a
 * WebView filling the rest. configViews creates the WebView and progress bar and, through
 * initWebData, sets them up and starts the load, so onCreate calls it before adding those views.
 * After each load the title shows the page's own title, and the title tap and back key step back
 * through history before closing. A keyboard listener sends the keyboard height to the page until
 * onDestroy removes it, and the last three startup steps build storage and size strings, one of
 * them through formetFileSize.
 */
package com.velravio.webview;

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


/**
 * Shows the page from the "url" extra, titled by the "tpl_name" extra. The title text view is
 * set as content above the page.
 */
public class WebPageActivity extends Activity {
    WebView websiteView;
    TextView textView;
    String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Creates progressBar and websiteView, so it has to come before the two addView calls that
        // use them.
        configViews();
        layout.addView(progressBar);
        // Zero height with weight 1 lets the WebView take all space left below the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }
    ProgressBar progressBar;
    void configViews(){
        title=getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);

        textView.setText(title);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title goes back one page in history, or finishes the activity when
                // there is no history.
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                }else{
                    finish();
                }
            }
        });
        progressBar = new ProgressBar(this);
        initWebData();
    }


    void initWebData(){
        String url = getIntent().getStringExtra("url");

        WebSettings webSettings = websiteView.getSettings();
        // File access for the page and for file URLs is disabled before the first load.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        websiteView.loadUrl(url);
        webSettings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Forwards each keyboard height to the page's setKeyBoardHeight function; the
                // returned value is discarded.
                websiteView.evaluateJavascript( "javascript:setKeyBoardHeight("+height+")",new ValueCallback<String>(){
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            }
        });


        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hides the bar at 100 and shows it again for any lower value, so it reappears
                // when a followed link starts loading.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失

                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);//开始加载网页时显示进度条

                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Waits 500 ms after the page finishes, then shows its title unless that title is
                // empty or null, in which case the earlier text stays.
                textView.postDelayed(() ->{
                    if(TextUtils.isEmpty( webView.getTitle())){
                    }else{
                        textView.setText( webView.getTitle());
                    }
                },500);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Loads every link in this WebView; returning true stops the system from also
                // opening it.
                webView.loadUrl(s);

                // A URL ending in ".apk" is also sent out as an ACTION_VIEW intent; a failure to
                // start it is caught and ignored.
                if(s.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(s));
                        WebPageActivity.this.startActivity(intent);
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
        // Removes the keyboard listener registered in initWebData.
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first and falls through to the default handling only
        // when no history remains.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void initView() {
        String totalSize = "";
        // Used space is computed only when external storage is mounted, as (total blocks −
        // available blocks) × block size, e.g. (1000 − 400) × 4096 = 2,457,600 bytes, then
        // formatted for display.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            long blockCount = sf.getBlockCount();
            totalSize = Formatter
                    .formatFileSize(this, (blockCount - availCount) * blockSize);
        }
    }

    private void initData() {
        DecimalFormat df2 = new DecimalFormat("#.00");
        long size = 123213;
        String suffix = "KB";
        // The "#.00" pattern keeps two decimals, so 123213 / 1024 ≈ 120.325 gives "120.33KB".
        String count2 = df2.format((double) size / 1024) + suffix;
    }

    private void initOnclick() {
        // Builds a path under the external storage root from a fixed folder name.
        String path2 = Environment.getExternalStorageDirectory().getPath();
        String videoPath = path2 + File.separator + "eyepetizers";
        File file = new File(videoPath);

        if (!file.exists()) {
        }
        try {
            long videoSize = 12313;
            // 12313 bytes falls in the KB range: 12313 / 1024 ≈ 12.02, giving "12.02KB".
            String count = formetFileSize(videoSize);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Picks the largest unit the size reaches, using 1024 per step, and always shows two decimals,
     * e.g. 500 → "500.00B" and 1610612736 → "1.50GB"; zero returns "0B", and a negative size falls
     * into the byte branch.
     */
    public String formetFileSize(long size) {
        String suffix = "";
        DecimalFormat df = new DecimalFormat("#.00");
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            suffix = "B";
            return df.format(size) + suffix;
        } else if (size < 1024 * 1024) {
            suffix = "KB";
            return df.format((double) size / 1024) + suffix;
        } else if (size < 1024 * 1024 * 1024) {
            suffix = "MB";
            return df.format((double) size / (1024 * 1024)) + suffix;
        } else {
            suffix = "GB";
            return df.format((double) size / (1024 * 1024 * 1024)) + suffix;
        }
    }


}
