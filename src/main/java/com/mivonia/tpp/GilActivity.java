/*
 * Shows a web page in a full-screen WebView under a title bar and a progress spinner. The address
 * comes from the launching intent's "url" extra and the first title from its "tpl_name" extra.
 * onCreate builds the layout, and configViews creates the WebView and spinner, then calls
 * saiinitDatas, which starts the load and wires the keyboard, progress and link callbacks. Back
 * presses and title taps walk the page history before leaving. The remaining helpers compute
 * storage and size strings, with formetFileSize turning a byte count into a two-decimal B/KB/MB/GB
 * label.
 */
package com.mivonia.tpp;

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

public class GilActivity extends Activity{
    /**
     * Created in configViews; hidden once a page reports 100 percent progress and shown again when
     * a later load starts.
     */
    ProgressBar saiprogressBar ;
    TextView textView ;
    String saititle ;
    WebView websiteView ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title view must exist before configViews runs, because configViews sets its text and
        // click listener.
        this.textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(this.textView);
        setContentView(layout);
        // configViews creates saiprogressBar and websiteView, so it has to run before the two
        // addView calls below, which would otherwise receive null.
        configViews();
        layout.addView(this.saiprogressBar);
        // Zero height with weight 1 lets the WebView take all the vertical space left under the
        // title and spinner.
        layout.addView(this.websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();

    }
    void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);

        this.textView.setText(saititle);
        // Tapping the title acts like the back key: it goes one step back in page history, or
        // closes the activity when there is none.
        this.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                }else  {
                    finish();
                }

            }
        });
        //加载动画
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }
    void saiinitDatas(){

        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);

        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {

            @Override
            public void onSoftInputChanged(final int height) {
                // Passes the new soft keyboard height to the page's setKeyBoardHeight function,
                // which relies on JavaScript being enabled above; the result callback does
                // nothing.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                });
            }
        });
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Any value below 100 makes the spinner visible again, so a navigation after the
                // first load shows it once more.
                if (newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if (saiprogressBar.getVisibility() == View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });

        websiteView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms before reading the title, then replaces the intent-supplied title
                // only when the page title is non-empty.
                GilActivity.this.textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }

                },500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true below means the WebView never follows links on its own, so every
                // link is loaded here explicitly. Links ending in .apk are also offered to an
                // outside app through ACTION_VIEW, and any exception from starting it is
                // swallowed.
                view.loadUrl(url);
                if(url.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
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
        // Paired with the registration in saiinitDatas; removes the keyboard listener from this
        // window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode==KeyEvent.KEYCODE_BACK){

            // Back is consumed only while there is history; otherwise the default handling closes
            // the activity.
            if (websiteView.canGoBack()){
                websiteView.goBack();
                return true;
            }

        }

        return super.onKeyDown(keyCode, event);
    }






    private void initView() {
        // Runs only while external storage is mounted. Used space is block size times (total
        // blocks minus available blocks), which is then formatted into a readable size string.
        if (android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();
            Formatter.formatFileSize(this, blockSize * (totalBlocks - availableBlocks));
        }
    }

    private void initData() {
        long size = 123213L;
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        // 123213 / 1024.0 = 120.325..., which the pattern #.00 renders as "120.33KB".
        String temp = decimalFormat.format(size / 1024.0) + "KB";
    }

    private void initOnclick() {


        String route = Environment.getExternalStorageDirectory().getPath() + File.separator + "eyepetizers";

        File ro = new File(route);
        ro.exists();
        try {
            // For 12313 bytes this takes the KB branch: 12313 / 1024 = 12.02..., giving "12.02KB".
            formetFileSize(12313);
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    public String formetFileSize(long l) {
        DecimalFormat decimalformat = new DecimalFormat("#.00");
        // The pattern #.00 always prints two decimals and would render zero as ".00", so zero is
        // answered with "0B" before any formatting.
        if(l == 0L)
        {
            return "0B";
        }
        // Each branch divides by the unit of the first threshold the value stays under. Below 1024
        // it stays in bytes, below 0x100000 it uses KB, below 0x40000000 it uses MB, and otherwise
        // GB; for example, 1024 gives "1.00KB".
        if(l < 1024L)
        {
            return (new StringBuilder(String.valueOf(decimalformat.format((double)l)))).append("B").toString();
        }
        if(l < 0x100000L)
        {
            return (new StringBuilder(String.valueOf(decimalformat.format((double)l / 1024D)))).append("KB").toString();
        }
        if(l < 0x40000000L)
        {
            return (new StringBuilder(String.valueOf(decimalformat.format((double)l / 1048576D)))).append("MB").toString();
        } else
        {
            return (new StringBuilder(String.valueOf(decimalformat.format((double)l / 1073741824D)))).append("GB").toString();
        }
    }


}
