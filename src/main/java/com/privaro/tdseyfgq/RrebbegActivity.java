/*
 * Builds a browser screen in code: a title TextView, a ProgressBar and a WebView stacked
 * vertically, loading the URL from the launching Intent's "url" extra. The WebView keeps
 * navigation inside itself, passes links ending in ".apk" to the system as ACTION_VIEW intents,
 * drives the progress bar from load progress and swaps the title for the page title after each
 * load. Keyboard height changes are pushed into the page through a setKeyBoardHeight script call;
 * that listener is registered during setup and removed in onDestroy. Title taps and the back key
 * both walk WebView history before closing.
 */
package com.privaro.tdseyfgq;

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

public class RrebbegActivity extends Activity {


    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView=new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // configViews creates saiprogressBar and websiteView, so it must run before the two
        // addView calls below, which would otherwise receive null.
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 lets the WebView take all vertical space left under the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();
        initData();
        initOnclick();
    }

    /**
     * Shows the "tpl_name" extra as the first title; onPageFinished later replaces it with the
     * page title.
     */
    void configViews(){
        saititle=getIntent().getStringExtra("tpl_name");
        websiteView=new WebView(this);
        textView.setText(saititle);
        // The title doubles as a back button: it steps back one history entry, and closes the
        // activity only when there is none.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                }else{
                    finish();
                }
            }
        });
        saiprogressBar=new ProgressBar(this);
        // Runs after websiteView is created above, because it loads the URL and attaches clients
        // to it.
        saiinitDatas();
    }

    void saiinitDatas(){
        String url=getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings webSetting = websiteView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        // The height is pasted into the script as a number, e.g. 600 becomes
        // setKeyBoardHeight(600); the returned value is ignored.
        KeyboardUtils.registerSoftInputChangedListener(RrebbegActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });

        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only 100 hides the bar; any lower value shows it again, so a later navigation
                // that reports 10 makes it reappear.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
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
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The WebView loads every link itself, and returning true stops it from also
                // running its default handling. An ".apk" link additionally goes to whatever app
                // handles ACTION_VIEW, and a failure to start one is swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")){
                    try {
                        Intent intent= new Intent();
                        intent .setAction("android.intent.action.VIEW");
                        Uri content_url = Uri .parse(url);
                        intent .setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {

                    }

                }
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms before reading the title, and keeps the current text when the page
                // title is empty.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);


            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas, keyed by this activity's
        // window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns within WebView history first; only with no history left does the activity's
        // default back handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()){
            websiteView.goBack();//回退
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Used space is (total blocks minus available blocks) times block size, e.g. 1000 blocks with
     * 400 free at 4096 bytes gives 2457600 bytes before formatting.
     */
    private void initView(){
            //获取sd卡已使用空间
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File file=Environment.getExternalStorageDirectory();
            StatFs stat=new StatFs(file.getPath());
            long blockSize=stat.getBlockSize(); //block大小
            long totalBlocks=stat.getBlockCount();
            long availableBlocks=stat.getAvailableBlocks();//可用块数量
            Formatter.formatFileSize(this,(totalBlocks-availableBlocks)*blockSize);
        }
    }

    /**
     * 123213 / 1024.0 is about 120.325, which "#.00" renders as "120.33KB".
     */
    private void initData() {
        long res=123213;
        double kbyte = res/1024.0;
        DecimalFormat format = new DecimalFormat("#.00");
        String text=format.format(kbyte) + "KB";
    }

    /**
     * Builds the path of an "eyepetizers" folder at the external storage root and checks whether
     * it exists.
     */
    private void initOnclick() {
        //得到内存卡绝对路径
        String path= Environment.getExternalStorageDirectory().getPath()+File.separator+"eyepetizers";
        File dirFile=new File(path);
        dirFile.exists();
        try {
            String size=formetFileSize(12313);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Picks the largest unit below the value's next threshold and divides by it, e.g. 12313 / 1024
     * gives "12.02KB". Zero returns early because "#.00" would render it as ".00B"; negative input
     * lands in the bytes branch.
     */
    public  String formetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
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
