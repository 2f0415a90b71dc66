/*
 * Shows a WebView with the same structure: it loads the "url" extra below a title from "tpl_name",
 * shows a progress bar, forwards the keyboard height to the page and hands ".apk" links to
 * ACTION_VIEW. After the layout is built, initView at once starts a camera capture that writes to
 * a file location, initData makes sure a picture directory exists and builds a file path in it,
 * and initOnclick checks the current network connection. The WebView and progress bar are created
 * in configViews and must exist before onCreate adds them to the layout.
 */
package com.jalrania.aqszh;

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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SochumcopActivity extends Activity {
    TextView textView;
    WebView websiteView;
    String saititle;
    ProgressBar saiprogressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        // Creates websiteView and saiprogressBar, so it has to come before they are added to the
        // layout.
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }



     void configViews() {
         saititle = getIntent().getStringExtra("tpl_name");
         websiteView = new WebView(this);
         textView.setText(saititle);
         saiprogressBar = new ProgressBar(this);
         saiinitDatas();

         // Tapping the title acts like Back: it goes back in the page history, or closes the
         // activity when there is none.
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
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);
        WebSettings set = websiteView.getSettings();
        set.setJavaScriptEnabled(true);

        // Tells the page the new keyboard height through the setKeyBoardHeight function it
        // defines; the listener is removed in onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // 键盘弹出的话height > 0，隐藏的话height == 0
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {});
            }
        });

        set.setCacheMode(WebSettings.LOAD_NO_CACHE);


        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Hidden at 100; lower values show the bar again and update it, so each new load
                // shows progress again.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                }else{
                    if(saiprogressBar.getVisibility()== View.GONE){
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
                // Waits 500 ms after the load and keeps the existing title if the page title is
                // empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every navigation inside this WebView by returning true; ".apk" links also
                // go to ACTION_VIEW, and a failure to start it is ignored.
                view.loadUrl(url);
                if(url.endsWith(".apk")){
                    try{
                        Intent intent  = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));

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
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back only when the WebView can go back; otherwise the default handling finishes
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {

        // hh is the 12-hour hour field.
        DateFormat fmt = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        String date = fmt.format(new Date());
        String sdCardPath = "createImagePath(APP_NAME + DATE)";

        // An empty path returns without starting the camera.
        if (TextUtils.isEmpty(sdCardPath)) {
            return;
        } else {
            File finalFile = new File(sdCardPath );

            // The parent directories are created first so the camera app can write the file there.
            if (finalFile.getParentFile() != null && !finalFile.getParentFile().exists()) {
                finalFile.getParentFile().mkdirs();
            }

            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", finalFile);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            } else {
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(finalFile));
            }


            try {

                // The result comes back tagged with request code 123.
                startActivityForResult(captureIntent,123);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }

        }

    }


    private void initData() {

        File file = new File("PICTURE_DIR");

        // The directory is created, including any missing parents, when it is absent.
        if (!file.exists()) {
            file.mkdirs();
        }

        File finalFile = null;

        // Builds the image file inside the picture directory, and its absolute path then becomes
        // originalPath.
        if (!TextUtils.isEmpty("imageName")) {
            finalFile = new File("PICTURE_DIR", "imageName.jpeg");
        }

        String originalPath = null;
        if (finalFile != null) {
            originalPath = finalFile.getAbsolutePath();
        }


    }

    private void initOnclick() {


        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so null and not
        // connected take the first branch; otherwise TYPE_WIFI tells Wi-Fi apart from other
        // networks.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
        }else{
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            }
        }

    }


}
