/*
 * Shows a web page in a WebView under a tappable title line and a progress spinner, with the whole
 * layout built in code. onCreate builds the vertical layout. configViews creates the WebView and
 * the progress bar, then calls saiinitDatas, which starts loading the "url" extra and sets up the
 * JavaScript, keyboard, progress and navigation callbacks. Tapping the title or pressing Back
 * steps back through the WebView history first. The keyboard listener registered during setup is
 * removed in onDestroy, and formetFileSize turns byte counts into B/KB/MB/GB text.
 */
package com.dalvilor.weldavik;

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
     * Created in configViews rather than onCreate, and read by the title click handler, the
     * keyboard callback and onKeyDown, so none of these may run before configViews.
     */
    WebView websiteView;
    TextView textView;
    /**
     * Taken from the "tpl_name" extra and shown until a loaded page supplies a non-empty title.
     */
    String saititle;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title view must exist before configViews runs, because configViews sets its text and
        // click listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // saiprogressBar and websiteView stay null until configViews creates them, so it must run
        // before the two addView calls below.
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initView();
        initData();
        initOnclick();
    }


    void configViews() {

        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);

        textView.setText(saititle);
        // The title doubles as a back button: it steps back one page while history exists and
        // closes the activity once there is none.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                }else {
                    finish();
                }
            }
        });

        saiprogressBar = new ProgressBar(this);

        // Must run after websiteView and saiprogressBar are assigned, because the callbacks
        // installed there use both fields.
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings websettings = websiteView.getSettings();
        websettings.setJavaScriptEnabled(true);

        // Each change in soft keyboard height is pushed into the page, so the loaded page must
        // define a global setKeyBoardHeight function.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // For a height of 600 the script run is "javascript:setKeyBoardHeight(600)"; the
                // value the script returns is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {});
            }
        });


        // LOAD_NO_CACHE makes every load go to the network rather than the HTTP cache.
        websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Reaching 100 hides the bar, and any lower value shows it again, so a new
                // navigation that reports 10 after a finished load brings the spinner back.
                if (newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else{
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

                // The title is read 500 ms after the page finishes; an empty title leaves the
                // earlier text, either the tpl_name extra or a previous page title, in place.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);

            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true tells the WebView
                // not to handle the navigation itself.
                view.loadUrl(url);

                // A link ending in ".apk" is also sent out as an ACTION_VIEW intent so another app
                // can take it; if none can, the exception from startActivity is caught and only
                // the in-view load remains.
                if (url.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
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
        // Removes the keyboard listener that saiinitDatas registered, looked up by this activity's
        // window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history while it can; with no history left, the key goes to the
        // default Activity handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initView() {

        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist){

            File path = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(path.getPath());
            long availCount = sf.getAvailableBlocks();
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();


            // Used blocks are total minus available, scaled by block size: 1000 blocks with 400
            // free at 4096 bytes gives 600 × 4096 = 2,457,600 bytes.
            long total = blockCount - availCount;

            Formatter.formatFileSize(this,total * blockSize);
        }

    }


    private void initData() {

        double size = 123213;
        DecimalFormat format = new DecimalFormat("#.00");
        // 123213 / 1024 ≈ 120.3252, which the "#.00" pattern renders as "120.33KB".
        String currentSize = format.format(size / 1024d ) + "KB" ;

    }

    private void initOnclick() {

        String sdCardPath = Environment.getExternalStorageDirectory().getPath();
        String path = sdCardPath + File.separator + "eyepetizers";
        File subfile = new File(path);
        if (subfile.exists()){

        }

        try {
            long size = 12313;
            // 12313 bytes falls in the KB range: 12313 / 1024 ≈ 12.02, giving "12.02KB".
            String currentSize = formetFileSize(size);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Picks the unit by comparing with 1024, 1024² and 1024³ and keeps two decimals: 512 gives
     * "512.00B", 1536 gives "1.50KB" and 3 × 1048576 gives "3.00MB". A negative size falls into
     * the bytes branch, so -5 gives "-5.00B".
     */
    public String formetFileSize(long fileSize) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        String wrongSize = "0B";
        // Zero is handled up front because "#.00" would render it as ".00" with no leading digit.
        if (fileSize == 0) {
            return wrongSize;
        }
        if (fileSize < 1024) {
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
