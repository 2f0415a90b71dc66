/*
 * Shows a page in a WebView under a title bar and a progress bar built in code, with the URL and
 * first title taken from the intent extras "url" and "tpl_name". configViews must create the
 * WebView and bar before onCreate adds them, and saiinitDatas sets up JavaScript, keyboard-height
 * forwarding, progress, title refresh and in-WebView navigation. Title taps and the back key step
 * back through web history before finishing. The init methods then start a camera capture into a
 * file, prepare a picture path under a relative directory, and check the active network type.
 */
package com.valtato.bwjwnk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JsrszrsbxActivity extends Activity
{
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;
    TextView textView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        // The progress bar is placed between the title and the page.
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews()
    {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // A title tap goes back one history step, or closes the activity when there is no history
        // left.
        textView.setOnClickListener(new View.OnClickListener()
        {
            @Override 
            public void onClick(View v)
            {
                if (websiteView.canGoBack()) 
                {
                    websiteView.goBack();
                }else finish();
            } 
        }); 
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();

    }


    void saiinitDatas()
    {

        String saiurl = getIntent().getStringExtra("url");

        websiteView.loadUrl(saiurl); 
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Passes each keyboard height to the page's setKeyBoardHeight function, for example
        // setKeyBoardHeight(450).
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener()
        {
            @Override
            public void onSoftInputChanged(int height) 
            {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", (value) -> 
                {
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//关闭webapp缓存 
        websiteView.setWebChromeClient(new WebChromeClient()
        { 
            @Override 
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress); 
                // The bar hides at 100 and reappears with the new value on any lower progress.
                if (newProgress == 100)
                { 
                    saiprogressBar.setVisibility(View.GONE);
                } else 
                { 
                    if (saiprogressBar.getVisibility() == View.GONE) 
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress); 
                } 
            }
        }); 

        websiteView.setWebViewClient(new WebViewClient()
        { 
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);

                // After a 500 ms delay, a non-empty page title replaces the title text.
                textView.postDelayed(()-> { 
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                }, 500);

            } 
            // Returning true keeps every link inside this WebView. ".apk" links are also sent to
            // ACTION_VIEW, and a failure to start that intent is ignored.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            { 
                view.loadUrl(url); 
                if (url.endsWith(".apk")) {
                    try
                    {
                        Intent intent = new Intent(); 
                        intent.setAction(Intent.ACTION_VIEW); 
                        intent.setData(Uri.parse(url)); 
                        startActivity(intent); 
                    }catch(Exception e)
                    {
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
    /**
     * Back steps through web history and only closes the activity when none is left.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack())
        { 
            websiteView.goBack();
            return true; 
        }
        return super.onKeyDown(keyCode, event);
    } 
    /**
     * The path is a non-empty literal, so the branch always runs. The literal has no separator, so
     * getParentFile returns null and mkdirs is skipped.
     */
    private void initView() 
    {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        Date curDate = new Date();
        String DATE = formatter.format(curDate);
        String strImagePath = "createImagePath(APP_NAME + DATE)";
        if (!TextUtils.isEmpty(strImagePath)) {
            File imageFile = new File(strImagePath);
            File parentDir = imageFile.getParentFile();
            // 判断路径文件夹是否存在
            if (parentDir != null && !parentDir.exists()) {
                // 不存在则创建
                parentDir.mkdirs();
            }
            Intent tempIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tempIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", imageFile);
                tempIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            } else {
                Uri uri = Uri.fromFile(imageFile);
                tempIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
            try {
                // Request code 123 identifies this capture when the result comes back. If no
                // camera app can handle the intent, a toast is shown instead.
                startActivityForResult(tempIntent, 123);
            } catch (android.content.ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }
    /**
     * Creates the relative directory if needed and builds PICTURE_DIR/imageName.jpeg. picturePath
     * is null only when imageName is empty.
     */
    private void initData() {
        final String PICTURE_DIR = "PICTURE_DIR";
        File appDir = new File(PICTURE_DIR);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        final String imageName = "imageName";
        File targetFile = null;
        if (!TextUtils.isEmpty(imageName)) {
            targetFile = new File(PICTURE_DIR, imageName + ".jpeg");
        }
        String picturePath = targetFile != null ? targetFile.getAbsolutePath() : null;

    }
    private void initOnclick()
    {

        // getActiveNetworkInfo returns null when there is no default network, so a null check
        // comes before the connected test. A connection is then classed as Wi-Fi or mobile data.
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // WiFi
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // 数据流量
            }
        } else {
            // 无网络

        }

    }
}
