/*
 * Shows a full-screen web page whose address and first title come from the launching Intent extras
 * "url" and "tpl_name", with a tappable title bar and a load progress bar above the page. onCreate
 * builds the views in configViews, which calls saiinitDatas to load the page and attach the
 * WebView callbacks; those callbacks share the title view and progress bar fields. The back key
 * and title taps both walk back through page history before leaving. A soft-keyboard listener
 * registered during creation passes the keyboard height to page script and is removed in
 * onDestroy.
 */
package com.cynovia.browser;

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

public class BrowserActivity extends Activity {

    String saititle;
    WebView websiteView;
    ProgressBar saiprogressBar;
    TextView textView;

    /**
     * textView must exist before configViews, which sets its text and click listener; configViews
     * in turn creates the progress bar and WebView added below, so this order cannot change.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        textView = new TextView(this);
        configViews();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // Match-parent height lets the page take the space left under the title and progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        // Null when the Intent carries no tpl_name extra.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Tapping the title acts like the back key: step back in page history, or close
                // the activity when there is none.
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
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The height reported by KeyboardUtils is passed to a setKeyBoardHeight function in the
        // page; the script result is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> {
            websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> { });
        });
        // Pages are always fetched from the network, not from the WebView cache.
        settings.setCacheMode(settings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it again, so it reappears for
                // each new navigation.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                } else {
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

                // The title is read 500 ms after loading ends and replaces the text only when
                // non-empty, so the tpl_name text stays for untitled pages.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText((view.getTitle()));
                    }
                }, 500);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView and returning true keeps WebView from
                // handling it again; links ending in .apk are also handed to the system as a VIEW
                // intent, with any exception from startActivity ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes back in page history while possible; otherwise the default handling runs,
        // which closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        // Used external storage is block size times (total minus available blocks), computed only
        // when storage is mounted; e.g. 4096-byte blocks with 1000 total and 250 free give
        // 3,072,000 bytes.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();   //块大小
            long AvailableBlocks = stat.getAvailableBlocks();   //可用的有多少块
            long TotalBlocks = stat.getBlockCount();      //总共多少块
            Formatter.formatFileSize(this, blockSize * (TotalBlocks - AvailableBlocks)); //转成大小描述


        }
    }

    private void initData() {

        long a = 123213;

        DecimalFormat df = new DecimalFormat("#.00");
        // 123213 / 1024 is about 120.325, which "#.00" rounds to "120.33KB".
        String filesize = df.format((double) a / 1024) + "KB";

    }

    private void initOnclick() {
        String path = Environment.getExternalStorageDirectory().getPath()
                + File.separator + "eyepetizers";
        if (new File(path).exists()) {

        }
        try {
            // 12313 bytes is in the KB range: 12313 / 1024 is about 12.02, giving "12.02KB".
            formetFileSize(12313);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Picks the largest of B, KB, MB or GB (steps of 1024) that keeps the value at least 1 and
     * formats with "#.00", always two decimals: 0 gives "0B", 500 gives "500.00B", 1536 gives
     * "1.50KB". Negative sizes fall in the byte branch.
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
