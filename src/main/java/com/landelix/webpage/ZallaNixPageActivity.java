/*
 * Shows a web page whose address arrives in the "url" intent extra, inside a screen built entirely
 * in code: a title TextView on top, a progress spinner under it, and a WebView filling the rest.
 * onCreate adds the title first. configViews then creates the WebView and ProgressBar and starts
 * the page setup in saiinitDatas, and only afterwards are those two views added to the layout.
 * Tapping the title, the hardware back key and the soft-keyboard listener all work through the one
 * shared websiteView field. After the views are in place, onCreate runs initView, initData and
 * initOnclick in that order.
 */
package com.landelix.webpage;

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

public class ZallaNixPageActivity extends Activity {
    /**
     * Title bar; it starts with the tpl_name extra and is replaced by the loaded page's own title
     * once one is available.
     */
    TextView textView;
    ProgressBar saiprogressBar;
    String saititle;
    WebView websiteView;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView tv = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(tv);
        this.setContentView(layout);
        this.textView = tv;
        // Must run before the two addView calls below, because configViews is what assigns
        // saiprogressBar and websiteView.
        configViews();
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView take all the vertical space left under the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }


    void configViews(){
        saititle=getIntent().getStringExtra("tpl_name");
        WebView saiview=new WebView(this);
        websiteView=saiview;
        textView.setText(saititle);
        // The title doubles as a back button: it steps back through page history while there is
        // any, and closes the activity otherwise.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                }else{
                    finish();
                }
            }
        });
        ProgressBar saibar=new ProgressBar(this);
        saiprogressBar=saibar;
        saiinitDatas();
    }

    void saiinitDatas(){
        String teurl=getIntent().getStringExtra("url");
        websiteView.loadUrl(teurl);
        WebSettings websetting=websiteView.getSettings();
        websetting.setJavaScriptEnabled(true);//允许使用js
        // Each soft-keyboard height change calls the page's global setKeyBoardHeight function; a
        // height of 720 produces the script javascript:setKeyBoardHeight(720), and the empty
        // callback ignores its return value.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                //app调用js方法,param是js参数
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object o) {
                    }
                });
            }
        });
        // Every request goes to the network and skips cached content.
        websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);//不加载缓存内容
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar; any lower value shows it again if hidden, so after
                // 100 a new navigation reporting 10 makes it visible once more.
                if(newProgress==100){
                    saiprogressBar.setVisibility(View.GONE);
                }else{
                    if(saiprogressBar.getVisibility()==View.GONE){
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
                // The title is read 500 ms after the finish callback; a null or empty title leaves
                // the previous text in place, which is either tpl_name or an earlier page's title.
                textView.postDelayed(() -> {
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView, and returning true tells the
                // WebView the app has handled it.
                view.loadUrl(url);
                // Links ending in .apk are also handed to the system as a VIEW intent; any
                // exception from startActivity is caught and ignored, so the page simply stays.
                if(url.endsWith(".apk")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }catch (Exception e){

                    }
                }
                return true;
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener that saiinitDatas registered on this activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back walks the WebView history first; only when there is no history does the default
        // handling run and close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        dateFormat.format(new Date());
        String fileName = "createImagePath(APP_NAME + DATE)";
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(fileName);
            // mkdirs runs only when the path has a parent directory that does not exist yet.
            if (file.getParentFile() != null && !file.getParentFile().exists())
                file.getParentFile().mkdirs();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //将拍摄的照片保存到指定URI
                Uri uri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }
            try {
                // Only ActivityNotFoundException is caught, for the case where no app can take the
                // capture intent, and a toast is shown instead.
                startActivityForResult(intent, 123);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }

    }

    private void initData() {
        File file = new File("PICTURE_DIR");
        boolean isSuccess = true;
        if (!file.exists()) {
            isSuccess = file.mkdirs();
        }
        File file1 = null;
        if (!TextUtils.isEmpty("imageName")) {
            file1 = new File("PICTURE_DIR", "imageName.jpeg");
        }
        if (file1 != null) {
            String photoPath = file1.getAbsolutePath();
        }


    }

    private void initOnclick() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which the null check below
        // covers.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            } else {
                info.getType();
            }
        } else {


        }
    }



}
