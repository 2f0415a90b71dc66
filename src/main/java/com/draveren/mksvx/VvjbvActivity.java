/*
 * Shows a web page named by the launching intent's "url" extra beneath a title from "tpl_name" and
 * a progress bar, all stacked vertically. onCreate creates the title view, then configViews builds
 * the other views and the layout and calls saiinitDatas. saiinitDatas loads the page and wires the
 * JavaScript, keyboard-height, progress and navigation callbacks. Title taps and the Back key
 * share one rule: go back in history when possible, otherwise leave. Later start-up steps compute
 * used external storage and format sizes, keeping the results in locals; formetFileSize turns a
 * byte count into a string with a unit.
 */
package com.draveren.mksvx;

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

public class VvjbvActivity extends Activity {

    TextView textView;
    WebView websiteView;
    String saititle;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before configViews, because configViews sets its text and adds it to the layout.
        textView = new TextView(this);
        configViews();
        initView();
        initData();
        initOnclick();
    }

   void configViews(){
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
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
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView whatever height remains after the title and the
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);
        saiinitDatas();
    }
    void saiinitDatas(){
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);

        WebSettings webSettings = websiteView.getSettings();
        // 开启javascript功能
        webSettings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Every keyboard change passes the reported height into the page's
                // setKeyBoardHeight function, which the page must define; the returned value is
                // ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")",
                        value -> {
                            // 这里的value就是js返回值
                        });
            }
        });


        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view,	newProgress);
                // At 100 the bar is hidden; any lower value, for example 65, makes it visible
                // again and sets it to 65.
                if	(newProgress	==	100)	{
                    //加载完成
                    saiprogressBar.setVisibility(View.GONE);

                }	else	{
                    //加载中
                    if	(saiprogressBar.getVisibility()	==	View.GONE)	{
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
                // Waits 500 ms for the page title, then replaces the tpl_name text unless that
                // title is empty.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this WebView, and returning true keeps the WebView from
                // loading it a second time. ".apk" links are also offered to other apps through
                // ACTION_VIEW.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    //如果页面中连接为apk文件的时候需要执行此操作
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        // If no activity can handle the intent, the exception is swallowed.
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
        // Removes the listener registered in saiinitDatas, so keyboard changes stop reaching this
        // WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while history exists; otherwise the default handling finishes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK	&&	websiteView.canGoBack())	{
            //按了返回键
            websiteView.goBack();
            return	true;
        }
        return	super.onKeyDown(keyCode,	event);
    }

    private void initView() {
        //判断是否有SD卡
        //获取SD卡的路径
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Reached only while external storage is mounted.
            File path = Environment.getExternalStorageDirectory();
            //获取文件磁盘可存储的文件块信息
            StatFs stat = new StatFs(path.getPath());

            //获取文件块的大小
            long bloSize = stat.getBlockSize();
            //文件块的总数
            long toaBolock = stat.getBlockCount();

            //剩下的可用的文件块的数量
            long availableCoun = stat.getAvailableBlocks();

            //已用的文件块数量
            long fileTotalSize = toaBolock - availableCoun;

            // Used bytes are (total blocks minus available blocks) times block size. For example,
            // 10000 total and 2500 free blocks of 4096 bytes give 7500 * 4096 = 30,720,000 bytes,
            // computed in long arithmetic.
            String fzie = Formatter.formatFileSize(this, fileTotalSize * bloSize);
        }

    }

    private void initData() {
        long leng = 123213L;

        // Divides by 1024 and keeps two decimals: 123213 / 1024 ≈ 120.325, which is formatted as
        // "120.33KB".
        String memory = new DecimalFormat("#.00").format((double) leng / 1024) + "KB";
    }


    /**
     * 检查缓存目录并格式化文件大小
     */
    private void initOnclick() {
        String add = Environment.getExternalStorageDirectory().getPath();
        // 拼接缓存目录的路径
        String path = add + File.separator + "eyepetizers";
        // 获取文件
        File file = new File(path);
        // The path is the external storage root plus a subfolder; exists() only checks and creates
        // nothing.
        boolean exists = file.exists(); //判断当前路径对应的文件是否存在
        // 格式化文件大小
        String fileSize;

        try {
            // 12313 bytes falls in the KB branch: 12313 / 1024 ≈ 12.02, giving "12.02KB".
            fileSize = formetFileSize(12313);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据文件的大小来返回不同格式的字符串
     *
     * @param fileS 文件大小（字节）
     * @return 带单位的大小字符串
     */
    public String formetFileSize(long fileS) {
        // "#.00" always prints two decimals and would omit a leading zero, but every non-zero
        // branch yields a value of at least 1, for example 512 becomes "512.00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        // Zero is special-cased because "#.00" would format it as ".00". The thresholds are powers
        // of 1024: bytes below 1024, KB below 1048576, MB below 1073741824, and GB above that. A
        // negative input falls into the byte branch, for example "-5.00B".
        if (fileS == 0) {
            fileSizeString = "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            // There is no unit above GB, so 3221225472 bytes gives "3.00GB" and larger counts keep
            // growing in GB.
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

}
