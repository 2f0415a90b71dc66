/*
 * Shows one web page in a vertical layout: a title bar, a progress bar and a WebView that fills
 * the remaining space. The page address and first title come from the launching Intent's "url" and
 * "tpl_name" extras. configViews builds the views, and saiinitDatas sets up the WebView to load
 * the page, show progress, take over the page's own title and pass soft-keyboard height changes
 * into page JavaScript. Back presses and taps on the title step back through WebView history
 * before the activity closes. Startup also runs helpers that build storage and size strings.
 */
package com.dalvatia.browser;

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

public class WebViewActivity extends Activity {
    /**
     * textView is set in onCreate and the other three fields in configViews; the anonymous
     * listeners read them later.
     */
    TextView textView;
    String saititle;
    WebView websiteView;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title view must exist before configViews runs, because configViews sets its text and
        // click listener.
        TextView textView = new TextView(this);
        this.textView = textView;

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // configViews creates the progress bar and the WebView, so they can only be added after it
        // returns. The WebView gets height 0 and weight 1 so it takes all space left below the
        // title and bar.
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();
        initData();

        initOnclick();
    }

    void configViews() {
        // Null when the extra is absent; the title then stays empty until a loaded page supplies
        // one.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);

        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            // Tapping the title works as a back button: it steps back through WebView history and
            // closes the activity only when there is no page to return to.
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


    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");

        // The load starts here, before JavaScript, cache mode and the two clients are configured
        // below.
        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {

                // Each keyboard change passes the height reported by KeyboardUtils to a
                // setKeyBoardHeight function that the page must define; the empty callback
                // discards its return value.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });


            }
        });


        // LOAD_NO_CACHE makes loads go to the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value, such as 40 on the next navigation,
                // shows a hidden bar again and sets its progress to 40.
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
                // The title is read 500 ms after the page finishes and replaces the text only when
                // it is non-empty, so a page with no title keeps the previous one.
                textView.postDelayed(() -> {
                    if(!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                },500);
            }
  
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView. Links ending in ".apk" also go to the
                // system as an ACTION_VIEW intent, and any failure to start it is dropped.
                // Returning true tells the WebView the app has handled the navigation.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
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
        // Removes the keyboard listener registered in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听按键 和back键相同功能
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // With no history, the key falls through to the Activity's default back handling.
            if (websiteView.canGoBack()) {
                websiteView.goBack();//goback()表示返回webView的上一页面
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {

        String sdcard = Environment.getExternalStorageState();

        // Runs only when external storage is mounted. blockSize × (blockCount − availCount) is the
        // number of bytes in use. For example, 4096-byte blocks with 1000 total and 400 available
        // give 2,457,600 bytes, which Formatter turns into a size string.
        if (sdcard.equals(Environment.MEDIA_MOUNTED)) {

            File path = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(path.getPath());
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getBlockCount();
            long availCount = statFs.getAvailableBlocks();
            String freeSpace = Formatter.formatFileSize(this, blockSize * (blockCount - availCount));

        }


    }

    private void initData() {
        // 123213 / 1024 = 120.325…, and "#.00" keeps two decimals, giving "120.33KB".
        long byteCount = 123213;
        double permillion = byteCount/1024d;
        DecimalFormat df = new DecimalFormat("#.00");
        String s = df.format(permillion);
        String strSize  = s+"KB";
    }

    private void initOnclick() {

        // Builds the path of an "eyepetizers" directory under the external storage root and checks
        // whether it exists.
        String Mob2 = Environment.getExternalStorageDirectory().getPath() + File.separator
                + "eyepetizers";
        File Mob4 = new File(Mob2);
        boolean mobile40 = Mob4.exists();
        try {
            // 12313 is below 1048576, so it is divided by 1024 and formatted as "12.02KB".
            String s = formetFileSize(12313);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Picks the largest unit the value reaches, with a step of 1024 between units and two
     * decimals. For example, 1536 gives "1.50KB" and 500 gives "500.00B". Zero returns "0B" with
     * no decimals, and a negative value falls into the byte branch, so -5 gives "-5.00B".
     */
    public String formetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS == 0) {
            return  "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024.00) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }


}
