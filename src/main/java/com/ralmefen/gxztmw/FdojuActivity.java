/*
 * Shows a web page under a tappable title line, with a progress bar between them. The page address
 * and starting title come from the launching Intent's "url" and "tpl_name" extras. onCreate builds
 * a vertical layout; configViews and saiinitDatas create and set up the WebView, and the page's
 * own title later replaces the starting one. Back navigation, from the title or the Back key,
 * steps through the WebView history before closing the activity. Creation also fires an
 * image-capture request.
 */
package com.ralmefen.gxztmw;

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

public class FdojuActivity extends Activity {
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;

    /**
     * Starting title from the "tpl_name" extra; when the extra is absent this is null and the
     * title line shows empty text until a page title arrives.
     */
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);

        // configViews must run before the addView calls below, because it is what creates
        // saiprogressBar and websiteView; adding them while still null would fail.
        configViews();
        layout.addView(saiprogressBar);
        // Zero height with weight 1 gives the WebView all the vertical space left after the title
        // and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();

    }

    void configViews() {
        Intent sancationIntent = getIntent();
        saititle = sancationIntent.getStringExtra("tpl_name");

        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title acts like Back: it returns to the previous page in history, or closes
        // the activity when there is none.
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
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        // The "url" extra is loaded exactly as given, with no check for a missing value.
        String jishuurl = getIntent().getStringExtra("url");
        websiteView.loadUrl(jishuurl);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Passes each soft-keyboard height change into the page by calling its setKeyBoardHeight
        // function; the page must define it, and the evaluation result is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {

                });
            }
        });
        // LOAD_NO_CACHE makes every load fetch from the network instead of reusing cached
        // responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; a lower value from a later navigation makes it visible
                // again before the new progress is set.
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
                // Waits 500 ms after each finished page, then shows the page's title, keeping the
                // previous text when that title is empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView, and returning true keeps the system
                // from also handling it. URLs ending in ".apk" are additionally handed to an
                // external ACTION_VIEW handler, and any failure there, such as no app able to open
                // it, is swallowed.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri url2 = Uri.parse(url);
                        intent.setData(url2);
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
        // Removes the keyboard listener that saiinitDatas registered for this activity's window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key is consumed only when the WebView has history to go back to; otherwise it
        // falls through to the default Back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        new SimpleDateFormat("yyyy_MMdd_hhmmss").format(new Date());
        String imgPath = "createImagePath(APP_NAME + DATE)";
        File imgFile;
        if (!TextUtils.isEmpty(imgPath)) {
            imgFile = new File(imgPath);
            File fileParent = imgFile.getParentFile();
            if (fileParent != null && !fileParent.exists()) {
                fileParent.mkdirs();
            }
            // Asks a camera app to write its photo to imgFile through EXTRA_OUTPUT. From Android N
            // on, a FileProvider content URI with read permission is used, because plain file URIs
            // may not be passed to other apps there.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri imgUri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", imgFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            } else {
                Uri imgUri = Uri.fromFile(imgFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            }
            try {
                // When no app can handle the capture request, a long toast is shown instead of the
                // exception escaping onCreate.
                startActivityForResult(intent, 123);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");

            }
        }

    }

    private void initData() {
        File f = new File("PICTURE_DIR");
        if (!f.exists()) {
            f.mkdirs();
        }
        File imgFile = null;

        if (!TextUtils.isEmpty("imageName")) {
            imgFile = new File("PICTURE_DIR", "imageName.jpeg");
        }
        if (imgFile != null) {
            imgFile.getAbsolutePath();
        }

    }

    private void initOnclick() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {

            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {

            }
        }
    }


}
