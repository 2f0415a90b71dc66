/*
 * Hosts one WebView page whose address and first header text come from the launching Intent's
 * "url" and "tpl_name" extras, stacked under a tappable title TextView and a ProgressBar. onCreate
 * builds the widgets through configViews, which calls saiinitDatas to start loading and attach the
 * keyboard, progress, title and navigation handlers. It then runs initView, which launches a
 * camera capture at once, followed by initData and initOnclick. The title tap and the hardware
 * Back key share one rule: go back in WebView history if possible, otherwise leave. The keyboard
 * listener registered during creation is removed in onDestroy.
 */
package com.evravex.browser;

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

public class ZallaNixActivity extends Activity{
    WebView websiteView;
    String saititle;
    TextView textView;
    ProgressBar saiprogressBar;
        
		protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The TextView must exist before configViews runs, because configViews sets its text and
        // click listener; configViews in turn creates websiteView and saiprogressBar, which the
        // addView calls below need.
        textView=new TextView(this);
        configViews();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 makes the WebView fill whatever vertical space the title and
        // progress bar leave.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        this.setContentView(layout);
        initView();
        initData();
        initOnclick();
    }

    void configViews(){
        Intent intent=this.getIntent();
        // Null when the extra is missing; the header then shows no text until a page title
        // replaces it.
        saititle=intent.getStringExtra("tpl_name");
        
            websiteView=new WebView(this);
            textView.setText(saititle);
            // A tap on the title steps back one history entry, or finishes the activity when there
            // is none, matching onKeyDown.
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

            
        
            saiprogressBar = new ProgressBar(this);
        
            
            saiinitDatas();  
        
    }
    
    void saiinitDatas(){
        
            Intent intent=this.getIntent();
            String url=intent.getStringExtra("url");
            websiteView.loadUrl(url);
            WebSettings setting = websiteView.getSettings();
            setting.setJavaScriptEnabled(true);
            // Each soft-keyboard height change is passed to the page's setKeyBoardHeight function
            // as an integer literal, so height 640 evaluates setKeyBoardHeight(640); the result
            // callback is empty, so a page without that function changes nothing here.
            KeyboardUtils.registerSoftInputChangedListener(ZallaNixActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
                @Override
                public void onSoftInputChanged(int height) {
                    websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                    });
                }
            });
            // LOAD_NO_CACHE makes every load go to the network instead of reusing cached
            // responses.
            setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
            websiteView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // At 100 the bar is hidden; any lower value shows it again, so a new
                    // navigation reporting 10 after a finished load makes it visible.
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

        websiteView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes; a null or empty title keeps
                // the current header, which starts as the tpl_name extra.
                textView.postDelayed(() -> {
                    String title = view.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        textView.setText(title);
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                
                // Every link loads in this same WebView, and returning true keeps the WebView from
                // also handling the navigation itself.
                view.loadUrl(url);
                // A URL ending in .apk is also sent to whatever app handles ACTION_VIEW for it;
                // any exception from that launch, such as no matching activity, is caught so the
                // in-page load goes on.
                if(url.endsWith(".apk")){
                    try{
                        Intent intent=new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri vereUri = Uri.parse(url);
                        intent.setData(vereUri);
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
        // Removes the listener added in saiinitDatas, so its callback no longer calls into the
        // destroyed WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks WebView history first and only falls through to the default behavior, closing
        // the activity, when no earlier page exists.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
            }
            return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        String format = new SimpleDateFormat("yyyy_MMdd_hhmmss").format(new Date());
        
        // The literal is non-empty, so this branch always runs, and it has no path separator, so
        // getParentFile() returns null and no directory is made.
        String createImagePath = "createImagePath(APP_NAME + DATE)";
        if (!TextUtils.isEmpty(createImagePath)) {
            File file = new File(createImagePath);
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uriForFile = FileProvider.getUriForFile(this,
                        "FILE_CONTENT_FILEPROVIDER", file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        uriForFile);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(file));
            }

            try {
                // Request code 123 tags the capture result; if no camera app can take the Intent,
                // a long toast is shown instead.
                startActivityForResult(intent, 123);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }


    }


    private void initData() {
        // A relative path, so the directory resolves against the process's working directory.
        File parentDic = new File("PICTURE_DIR");
        if (!parentDic.exists()) {
            parentDic.mkdirs();
        }

        File newFile = null;
        String imageName = "imageName";
        if (!TextUtils.isEmpty(imageName)) {
            newFile = new File("PICTURE_DIR", imageName + ".jpeg");
        }
        if (newFile != null) {
            String absolutePath = newFile.getAbsolutePath();
            
        }

    }
    
    private void initOnclick() {
        ConnectivityManager cm = (ConnectivityManager) ZallaNixActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, hence the null check
        // before the connection type is read.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            int type = info.getType();
            if (type != ConnectivityManager.TYPE_WIFI) {

            } else {

            }
        }
    }
}
