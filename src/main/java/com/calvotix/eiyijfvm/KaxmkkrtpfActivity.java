/*
 * Shows a web page in a WebView under a tappable title, taking the address from the launching
 * intent's "url" extra and the first title from "tpl_name". onCreate builds the layout in code,
 * then configViews creates the WebView and progress bar, and saiinitDatas loads the address and
 * installs the progress, page and link handlers. The title view and WebView are shared by the
 * click listener, the back-key handler and the page-finished callback, so back navigation walks
 * the WebView history before the activity closes. Later helpers measure external storage and turn
 * byte counts into size strings with formetFileSize.
 */
package com.calvotix.eiyijfvm;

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

public class KaxmkkrtpfActivity extends Activity {

    String saititle;
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // textView must exist before configViews runs, because configViews sets its text and click
        // listener.
        textView = new TextView(this);
        LinearLayout saiLayout = new LinearLayout(this);
        saiLayout.setOrientation(LinearLayout.VERTICAL);
        saiLayout.addView(textView);
        setContentView(saiLayout);
        // Creates websiteView and saiprogressBar, so it has to come before the next addView, which
        // would otherwise receive a null view.
        configViews();
        saiLayout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        // Null when the extra is absent; the title then stays empty until a page title replaces
        // it.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the title goes back one page in the WebView history and closes the
                // activity only when no history is left, the same rule onKeyDown follows.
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
        WebSettings saisettings = websiteView.getSettings();
        saisettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Each soft-keyboard height change is passed to a page-side setKeyBoardHeight
                // function; the result callback ignores the returned value.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });
            }
        });
        // LOAD_NO_CACHE sends every load to the network instead of the WebView cache.
        saisettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 means loading is complete; any lower value shows the bar again if an earlier
                // load hid it.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE); // 加载完毕，隐藏progressbar
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                    // 更新进度
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes; an empty or null title leaves
                // the previous text, at first the tpl_name extra, in place.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView, and returning true keeps the WebView from
                // handling it again itself.
                view.loadUrl(url);
                // The suffix test is exact and case-sensitive: "app.apk" also fires a VIEW intent
                // for the system, while "app.APK" or "app.apk?x=1" only load in the page. Failures
                // such as no app handling the link are dropped.
                if (url.endsWith(".apk")) {
                    try {
                        Intent saiintent = new Intent();
                        saiintent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        saiintent.setData(content_url);
                        startActivity(saiintent);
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
        // Removes the listener registered in saiinitDatas so keyboard changes stop reaching this
        // WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            // 获取当前目录也就是/storage/emulated/0
            File saipathFile = Environment.getExternalStorageDirectory();
            // 获取到sdcard的使用情况读出数据
            StatFs stat = new StatFs(saipathFile.getPath());
            // The cast widens the block difference to long before the multiply, avoiding int
            // overflow; 600 used blocks of 4096 bytes give 2,457,600 bytes.
            long sdcardUsedSize = (long) (stat.getBlockCount() - stat.getAvailableBlocks()) * stat.getBlockSize();
            String usedStr = Formatter.formatFileSize(this, sdcardUsedSize);//获取已使用内存大小字符

        }
    }

    private void initData() {
        long sdcardUsedSize = 123213;
        DecimalFormat df = new DecimalFormat("#.00");
        // 123213 / 1024.0 = 120.325..., which "#.00" rounds to "120.33KB".
        String usedStr = df.format((double) sdcardUsedSize / 1024.0) + "KB";
    }

    private void initOnclick() {
        // The path is the external storage root plus "eyepetizers"; exists() only checks it and
        // creates nothing.
        String Path = Environment.getExternalStorageDirectory().getPath() + File.separator +
                "eyepetizers";
        boolean issa = new File(Path).exists();

        try {
            // 12313 bytes falls in the KB range: 12313 / 1024 = 12.024..., giving "12.02KB".
            String sizeText = formetFileSize(12313);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Divides by 1024, 1048576 or 1073741824 to pick B, KB, MB or GB with two decimals; 1048575
     * stays under the MB limit, so 1023.999 rounds to "1024.00KB". Negative values fall into the B
     * branch, e.g. -5 gives "-5.00B".
     */
    public String formetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Zero needs its own return because "#.00" would print it as ".00"; every other branch
        // yields at least 1.00.
        if (fileS == 0) {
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
