/*
 * Hosts a full-screen WebView page whose address and initial title come from the launching
 * Intent's "url" and "tpl_name" extras, with a tappable title line above it. onCreate builds a
 * vertical LinearLayout, lets configViews create the WebView and progress bar and start the load,
 * then attaches the WebView under the title. Title taps and the back key walk the WebView history
 * before closing the activity. Soft-keyboard height changes are pushed into the page through
 * JavaScript, and links ending in ".apk" are also handed to other apps through an ACTION_VIEW
 * intent. A helper turns byte counts into B/KB/MB/GB strings with two decimals.
 */
package com.beltedex.tsqjtaa;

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

public class XttqchActivity extends Activity {


    /**
     * Null until configViews runs, so onKeyDown and the title click rely on onCreate having
     * finished.
     */
    WebView websiteView;
    /**
     * Null when the Intent has no "tpl_name" extra; the title then starts empty until a page title
     * replaces it.
     */
    String saititle;
    TextView textView;
    ProgressBar saiprogressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // textView is assigned here, before configViews, because configViews immediately calls
        // setText on it.
        layout.addView(textView= new TextView(this));
        setContentView(layout);
        // Must run before the next line: websiteView is null until configViews creates it.
        configViews();
        // MATCH_PARENT height lets the WebView take the rest of the screen below the title.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initView();
        initData();
        initOnclick();
    }

    void configViews(){

        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);

        textView.setText(saititle);
        // A tap steps back one page in the WebView history and closes the activity only when there
        // is no history left.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });

        saiprogressBar= new ProgressBar(this);

        // Called last so the WebView and progress bar already exist when the listeners set up
        // there refer to them.
        saiinitDatas();

    }

    void saiinitDatas(){

        String saiurl = getIntent().getStringExtra("url");
        // Starts the load; the settings and clients below are applied in the same main-thread pass
        // right after.
        websiteView.loadUrl(saiurl);
        WebSettings saicc = websiteView.getSettings();
        saicc.setJavaScriptEnabled(true);
        // Bound to this activity's window and removed again in onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // The page must define setKeyBoardHeight; for a 600-pixel keyboard the script run
                // is "javascript:setKeyBoardHeight(600)", and its result is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height +")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
        // Every resource is fetched from the network and never read from the WebView cache.
        saicc.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 hides the bar; any lower value shows it again, so a later navigation
                // reporting 30 makes it visible at 30.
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
                // Reads the page title 500 ms after the load finishes; an empty or null title
                // keeps the current text.
                textView.postDelayed(() -> {
                    String title = view.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        textView.setText(title);
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView, and returning true tells the WebView the
                // app handled the navigation.
                view.loadUrl(url);
                // A link ending in ".apk" is also offered to other apps; any failure, such as no
                // app to handle it, is swallowed.
                if (url.endsWith(".apk")) { // 为app url且为apk结尾
                    try {
                        Intent intent = new Intent();
                        intent.setAction(intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first; with nothing to go back to, default handling
        // closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * When external storage is mounted, works out its used bytes as (total blocks - available
     * blocks) * block size; 1000 blocks with 400 free at 4096 bytes each gives 2,457,600 bytes
     * before formatting.
     */
    private void initView() {

        // 判断SD卡是否存在，并且是否具有读写权限
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            // 获得SD卡的路径
            File sdpath = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdpath.getPath());
            // 获取单个数据块的大小(Byte)
            long blockSize = sf.getBlockSize();
            // 获取所有数据块数
            long allBlocks = sf.getBlockCount();
            // 获取空闲数据块的数量
            long availableBlocks = sf.getAvailableBlocks();
            //sd卡已使用的大小
            String str = Formatter.formatFileSize( this, (allBlocks-availableBlocks) * blockSize);
        }

    }




    private void initData() {

        // "#.00" always prints two decimals but leaves out a zero integer part, so 0.5 would print
        // as ".50".
        DecimalFormat df=new DecimalFormat("#.00");

        long fileTotalSize = 123213;

        // 123213 / 1024 = 120.325..., which formats as "120.33KB".
        String fileSize =df.format((double) fileTotalSize / 1024) + "KB";





    }


    private void initOnclick() {

        // The folder path is the external storage root joined to "eyepetizers" with the platform
        // separator.
        String path=Environment.getExternalStorageDirectory().getPath()+ File.separator+"eyepetizers";

        File endFile = new File(path);

        endFile.exists();

        try {

            // 12313 bytes falls in the KB branch: 12313 / 1024 = 12.024..., giving "12.02KB".
            formetFileSize(12313L);

        } catch (Exception e) {
            e.printStackTrace();

        }

    }




    /**
     * Picks the unit by 1024-based thresholds, so 1536 gives "1.50KB" and 1048576 gives "1.00MB";
     * values below 1024, including negatives, stay in bytes, e.g. -5 gives "-5.00B".
     */
    public  String formetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        String wrongSize = "0B";
        // Zero is returned early because "#.00" would otherwise print it as ".00B".
        if (fileS == 0) {
            return wrongSize;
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
