/*
 * Shows a web page in a WebView under a title bar and a progress spinner, taking the page address
 * from the launching Intent's "url" extra and the first title from its "tpl_name" extra. onCreate
 * builds textView before configViews, because configViews sets its text and click listener, and
 * configViews must run before the layout adds saiprogressBar and websiteView, because it creates
 * them. The title tap and the back key both step back through WebView history, and only the title
 * tap finishes the activity when the history is empty. The keyboard listener registered during
 * setup is removed in onDestroy. After the layout is shown, initView launches a camera capture,
 * initData prepares a picture directory, and initOnclick reads the active network.
 */
package com.fenrofen.camera;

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

public class ZallaNixActivity extends Activity {

    /**
     * Starts with the "tpl_name" extra and is replaced by each loaded page's non-empty title.
     */
    TextView textView;
    WebView websiteView;
    /**
     * Hidden when a load reaches 100 and shown again by the next lower progress value.
     */
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before configViews runs, since that method writes its text and listener;
        // moving this line later gives a NullPointerException.
        textView = new TextView(this);
        configViews();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // MATCH_PARENT height lets the WebView fill the space left below the title and spinner.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        // These run after setContentView, so the camera screen opens over the page as soon as the
        // activity starts.
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // The title works as a back button: after visiting pages A, B, C, two taps return to A and
        // a third tap finishes the activity.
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
        // Needs websiteView and saiprogressBar already created, because it configures the first
        // and its Chrome client updates the second.
        saiinitDatas();
    }



    void saiinitDatas() {
        String saiurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(saiurl);
        WebSettings setting = websiteView.getSettings();
        setting.setJavaScriptEnabled(true);
        // Each keyboard height change calls the page's global setKeyBoardHeight function with the
        // new height, such as setKeyBoardHeight(0) when the keyboard closes; the script's return
        // value is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", tetwee -> {

                });
            }
        });
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the load is complete; any lower value makes the spinner visible again, so
                // each new navigation brings it back.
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
                // Reads the title 500 ms after the load finishes and keeps the previous title when
                // the page's title is null or empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens inside this WebView, and returning true tells the WebView the
                // URL was handled here.
                view.loadUrl(url);
                // Links ending in ".apk" are also passed to the system as an ACTION_VIEW Intent;
                // if no app can take it, the exception is ignored and only the in-WebView load
                // remains.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri contentUrl = Uri.parse(url);
                        intent.setData(contentUrl);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }
                return true;
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in saiinitDatas so it is not kept after the activity is
        // destroyed.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history the key is consumed after one step back; otherwise the default handling
        // runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化View
     */
    private void initView() {
        // "hh" is the 12-hour clock, so 1 am and 1 pm both format as 01.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        String DATE = dateFormat.format(new Date());//获取当前时间
        //获取拍照的图片路径
        String createImagePath = "createImagePath(APP_NAME + DATE)";
        //若指定路径不为空，则打开照相机
        if (!TextUtils.isEmpty(createImagePath)) {
            //获取图片文件
            File captureFile = new File(createImagePath);
            //判断文件夹是否存在
            boolean parentFileNofExist = captureFile.getParentFile() == null || captureFile.getParentFile().exists();
            // The flag is true when the parent exists or there is none, so mkdirs runs only for a
            // missing parent.
            if (!parentFileNofExist) {
                //父目录不存在时创建
                captureFile.getParentFile().mkdirs();
            }
            //创建Intent，调用照相机的方法
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //判断SDK版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //7.0拍照时需要进行文件URL转换
                //参数含义：1.context；2.清单文件中指定的authorities；3.指定Uri对应的本地path
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // paths configured for that authority.
                Uri fileUri = FileProvider.getUriForFile(ZallaNixActivity.this, "FILE_CONTENT_FILEPROVIDER", captureFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
            }
            //根据版本号进行拍照
            try {
                // Request code 123 tags the capture result; with no camera app the catch shows a
                // long toast instead.
                startActivityForResult(intent, 123);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //创建目录和文件
        File dir = new File("PICTURE_DIR");
        // mkdirs also creates any missing parents and runs only when the directory is absent.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        //生成该路径下的图片文件
        File compressFile = null;
        // The literal is never empty, so compressFile is always set here.
        if (!TextUtils.isEmpty("imageName")) {
            compressFile = new File("PICTURE_DIR", "imageName.jpeg");
        }
        if (compressFile != null) {
            String absolutePath = compressFile.getAbsolutePath();
        }
    }

    /**
     * 获取手机当前网络状态
     */
    private void initOnclick() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which is why the null check
        // comes first.
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();//获取网络连接管理的对象信息
        //判断网络连接的对象，是否在联网状态
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            //判断连接的是否为WIFI网络
            if (activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                activeNetworkInfo.getType();
            }
        }
    }

}
