/*
 * Shows a WebView page whose URL and header text come from the Intent extras "url" and "tpl_name".
 * The page has a progress bar, a header updated from the page title after a delay, a
 * keyboard-height bridge into page script, and back handling that uses history first. configViews
 * creates the views and inserts them into the layout built in onCreate, then saiinitDatas loads
 * the page and attaches its listeners. After setup, initView launches a camera app to capture a
 * photo into a file location, initData prepares a picture directory and file path, and initOnclick
 * inspects the active network connection.
 */
package com.selnobex.camera;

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
import android.webkit.ValueCallback;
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

    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;

    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        textView = new TextView(this);
        LinearLayout saiLayout = new LinearLayout(this);
        saiLayout.setOrientation(LinearLayout.VERTICAL);
        saiLayout.addView(textView);
        setContentView(saiLayout);

        // configViews finds the layout through textView.getParent(), so textView must already be
        // inside saiLayout before this call.
        configViews();
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");

        websiteView = new WebView(this);
        ((LinearLayout) textView.getParent()).addView(websiteView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        textView.setText(saititle);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header goes back in WebView history while there is any, otherwise it
                // finishes the activity.
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                }else {
                    finish();
                }
            }
        });

        saiprogressBar = new ProgressBar(this);
        ((LinearLayout) textView.getParent()).addView(saiprogressBar, 1);
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");


        websiteView.loadUrl(url);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        //朝nativ设置键盘监听函数
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });

        // LOAD_NO_CACHE forces every load to come from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and reappears for any lower value, so each new load shows
                // progress again.
                if (newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE);
                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }

        });
        websiteView.setWebViewClient(new WebViewClient() {
            // 页面加载完成后延迟更新标题
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After a 500 ms delay the header takes the page title, unless that title is null
                // or empty.
                textView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(view.getTitle())){
                            textView.setText(view.getTitle());
                        }
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links stay inside this WebView. Returning true marks the URL as handled by the
                // app.
                view.loadUrl(url);

                // ".apk" URLs are also offered to the system as ACTION_VIEW, and any failure to
                // start that is ignored.
                if (url.endsWith(".apk")) {
                    Intent intent = null;
                    try {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception exception) {
                    }
                }
                return true;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //记得在销毁时解除监听器 防止出现内存溢出的情况
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override

    // 设置回退
// 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks WebView history first; when there is none, Activity's default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack(); // goBack()表示返回WebView的上一页面

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initView() {
        // The pattern yyyy_MMdd_hhmmss uses hh, a 12-hour clock, so a morning time and the
        // matching afternoon time format the same.
        String imageName = new SimpleDateFormat("yyyy_MMdd_hhmmss").format(new Date());
        String imagePath = "createImagePath(APP_NAME + DATE)";
        // Nothing is launched when there is no path. Otherwise the parent directory is created
        // only if it is missing.
        if (TextUtils.isEmpty(imagePath)) return;

        File imageFile = new File(imagePath);
        File parentDir = imageFile.getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            parentDir.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri imageUri = FileProvider.getUriForFile(this,  //与AndroidManifest中authorities名称必须相同
                                                "FILE_CONTENT_FILEPROVIDER",
                                                imageFile);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } else {

            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        }
        try {
            // Request code 123 identifies this capture's result. If no camera activity exists, a
            // toast is shown instead of a crash.
            startActivityForResult(intent, 123);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showLong("摄像头尚未准备好");
        }
    }

    private void initData() {

        // The directory is created only when missing, and the result of mkdirs is not checked.
        File dir = new File("PICTURE_DIR");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = null;
        if (!TextUtils.isEmpty("imageName")) {
            // The file name is the base name plus ".jpeg" inside the picture directory.
            file = new File("PICTURE_DIR", "imageName" + ".jpeg");
        }
        if (file != null) {
            String absolutePath = file.getAbsolutePath();
        }


    }

    private void initOnclick() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);//获取网络的连接情况

        // getActiveNetworkInfo can return null when there is no active network, so the null check
        // must come before isConnected.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if(info!=null&&info.isConnected()){
            // The connection type is read only for connected networks other than Wi-Fi.
            if (info.getType() != ConnectivityManager.TYPE_WIFI){
                int networkType = info.getType();
            }
        }
    }
}
