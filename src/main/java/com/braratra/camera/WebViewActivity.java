/*
 * Shows a web page in a vertical layout with a title text view on top, a progress bar, and a
 * WebView that fills the remaining height. onCreate must create the text view before configViews
 * runs, because configViews sets its text and click handler. configViews then creates the WebView
 * and progress bar, and saiinitDatas starts loading the intent's url and attaches the clients.
 * Both the Back key and a tap on the title step back through WebView history, and close the
 * activity once no history remains. After the layout is built, the activity also launches a camera
 * capture, prepares a picture folder and reads the active network type.
 */
package com.braratra.camera;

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

public class WebViewActivity extends Activity {
    /**
     * Title bar; it starts with the tpl_name extra and is replaced by the page title after each
     * load that has one.
     */
    TextView textView;
    String saititle;
    WebView websiteView;
    ProgressBar saiprogressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView((textView=new TextView(this)));
        setContentView(layout);
        // configViews must run before the two addView calls below, because it is where
        // saiprogressBar and websiteView are created.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView take all the height that the title and
        // progress bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        // These three run once, in this order, after the content view is set.
        initView();
        initData();
        initOnclick();
    }


    void configViews(){
        saititle=getIntent().getStringExtra("tpl_name");
        websiteView=new WebView(this);
        textView.setText(saititle);
        // A tap on the title works like Back: it goes one step back in WebView history, or calls
        // finish() when there is no history.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (websiteView.canGoBack()){
                    websiteView.goBack();

                }else{
                    finish();
                }
            }
        });
        saiprogressBar=new ProgressBar(this);
        saiinitDatas();
    }


    void saiinitDatas(){
        String url=getIntent().getStringExtra("url");
        // Loading starts here, before JavaScript, cache mode and the clients are configured below.
        websiteView.loadUrl(url);
        WebSettings settings=websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this,
                new KeyboardUtils.OnSoftInputChangedListener() {
                    @Override
                    public void onSoftInputChanged(int height) {
                        // Passes the soft keyboard height to the page's global setKeyBoardHeight
                        // function; a height of 300 runs setKeyBoardHeight(300), and the returned
                        // value is ignored.
                        websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                        });
                    }
                });
        // LOAD_NO_CACHE makes every load fetch from the network instead of the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value shows it again if it was hidden and
                // updates it, so the next navigation brings the bar back.
                if (newProgress==100){
                    saiprogressBar.setVisibility(View.GONE);
                }else{
                    if (saiprogressBar.getVisibility()==View.GONE){saiprogressBar.setVisibility(View.VISIBLE);}
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Waits 500 ms before reading the title, so a title set shortly after load is
                // picked up; an empty title leaves the current text as it is.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView and true is returned, so navigation
                // never leaves the activity. A URL ending in .apk is also handed to the system
                // with ACTION_VIEW, and any failure to start that activity is silently ignored.
                view.loadUrl(url);
                if (url.endsWith(".apk")){
                    try {
                        Intent call = new Intent();
                        call.setAction(Intent.ACTION_VIEW);
                        Uri data = Uri.parse(url);
                        call.setData(data);
                        startActivity(call);
                    } catch (Exception e) {}
                }
                return true;
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas, so it stops calling into the
        // WebView after destruction.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one step back in page history and consumes the key; with no history, the
        // default handling finishes the activity.
        if (keyCode==KeyEvent.KEYCODE_BACK&&websiteView.canGoBack()){
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        // hh in the pattern is the 12-hour clock, so morning and evening times format the same.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        Date date = new Date();
        dateFormat.format(date);
        String FILE_CONTENT_FILEPROVIDER = "FILE_CONTENT_FILEPROVIDER";
        String path = "createImagePath(APP_NAME + DATE)";
        if (TextUtils.isEmpty(path)) {return;}
        File file = new File(path);
        File parent = file.getParentFile();
        // Creates any missing parent folders for the output file before the camera is asked to
        // write it.
        if (parent != null && !parent.exists()){
            parent.mkdirs();
        }
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0及以上使用此方法
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(this, FILE_CONTENT_FILEPROVIDER, file);//通过FileProvider创建一个content类型的Uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {//7.0以下使用这种方法
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));//Uri.fromFile(file)把这个文件转换为Uri，并且传递给相机
        }
        try {
            // Request code 123 tags the result that comes back to this activity. If no app handles
            // image capture, a long toast saying the camera is not ready is shown.
            startActivityForResult(intent, 123);
        } catch (ActivityNotFoundException e){
            ToastUtils.showLong("摄像头尚未准备好");
        }
    }

    private void initData() {
        // Relative path, so the folder is made relative to the process working directory when it
        // does not exist.
        File path = new File("PICTURE_DIR");
        if (!path.exists()){path.mkdirs();}
        File file = null;
        String imageName = "imageName";
        // imageName is a non-empty literal, so file is always set to imageName.jpeg inside
        // PICTURE_DIR.
        if (!TextUtils.isEmpty(imageName)){
            file = new File("PICTURE_DIR", "imageName.jpeg");
        }
        if (file == null) return;
        file.getAbsolutePath();
    }


    private void initOnclick() {
        ConnectivityManager mConnectivity =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo can return null when there is no network, so both null and
        // disconnected states skip the type check.
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            // 当前网络是连接的
            if (info.getType() != ConnectivityManager.TYPE_WIFI) {
                info.getType();
            }
        }
    }
}
