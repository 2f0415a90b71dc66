/*
 * Shows a web page whose address and title come from the launching intent's "url" and "tpl_name"
 * extras, in a vertical layout with a tappable title above a WebView. onCreate builds the layout,
 * then configViews creates the WebView and calls loadWebsite, which starts the load and installs
 * listeners for keyboard height, load progress, page title and link handling. Back presses and
 * title taps step back through the WebView history before finishing. onCreate then runs initView,
 * which asks a camera app to capture a photo into a file, followed by initData and initOnclick.
 */
package com.evbetro.bhbgtbxif;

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

public class RwaddActivity extends Activity {

    String title;
    /**
     * Created in configViews; null until then.
     */
    WebView websiteView;
    /**
     * Acts as the title bar: shows "tpl_name" first, then the loaded page's title.
     */
    TextView textView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before configViews, which sets its text and click listener.
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        // configViews has to run first because it creates websiteView; adding it before then would
        // pass null.
        layout.addView(websiteView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initView();
        initData();
        initOnclick();
    }
    void configViews(){
        title = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(title);
        textView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // A title tap behaves like the back key: go back in history, or close the screen
                // when there is none.
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                }else {
                    finish();
                }
            }
        });
        progressBar = new ProgressBar(this);
        loadWebsite();
    }

    void loadWebsite(){
        // The same "url" extra is read on every call; nothing here checks for null.
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings settings = websiteView.getSettings();
        settings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // Sends the keyboard height to the page by calling its setKeyBoardHeight function;
                // the script's return value is ignored.
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }

        });
        // Always fetches from the network instead of the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // Progress runs 0 to 100; at 100 the bar hides, and any lower value (say 10 when
                // the next page starts) makes it visible again.
                if (newProgress == 100){
                    progressBar.setVisibility(View.GONE);
                }else {
                    if (progressBar.getVisibility() == View.GONE){
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Waits 500 ms before reading the title; an empty or missing title leaves the
                // previous text in place.
                textView.postDelayed(()->{
                    if (!TextUtils.isEmpty(webView.getTitle())){
                        textView.setText(webView.getTitle());
                    }
                },500);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Every link is loaded into this same WebView, and returning true stops the
                // WebView from loading it a second time.
                webView.loadUrl(s);
                // The check is case-sensitive, so a link ending in ".APK" is only loaded in the
                // page.
                if (s.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(s);
                        intent.setData(content_url);
                        // Hands the .apk link to whichever app handles VIEW for it; any failure,
                        // such as no matching app, is swallowed.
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
        // Removes the keyboard listener registered in loadWebsite so it does not outlive the
        // activity.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only while history exists; otherwise the default handling closes
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView(){
        new SimpleDateFormat("yyyy_MMdd_hhmmss").format(new Date());
        String imagePath = "createImagePath(APP_NAME + DATE)";

        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        final File file = new File(imagePath);
        // Creates missing parent directories so the camera app has somewhere to write the photo.
        if (file.getParentFile() != null && !file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判读版本是否在7.0以上
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Uri imageUri = FileProvider.getUriForFile(this,
                    "FILE_CONTENT_FILEPROVIDER", file);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } else {
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        try {
            // Request code 123 tags the result of this capture.
            startActivityForResult(takePictureIntent, 123);
        } catch (ActivityNotFoundException ex) {
            // Thrown when no installed app handles ACTION_IMAGE_CAPTURE; the user sees a long
            // toast.
            ToastUtils.showLong("摄像头尚未准备好");
        }
    }
    private void initData(){
        File picture = new File("PICTURE_DIR");
        if (!picture.exists()){
            picture.mkdirs();
        }

        File imageFile = null;
        if (!TextUtils.isEmpty("imageName")){
            imageFile = new File("PICTURE_DIR", "imageName.jpeg");
        }
        if (imageFile != null) {
            imageFile.getAbsolutePath();
        }
    }

    private void initOnclick(){
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connManager.getActiveNetworkInfo();
        if (mNetworkInfo != null && mNetworkInfo.isConnected() && mNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI){
            mNetworkInfo.getType();
        }
    }
}
