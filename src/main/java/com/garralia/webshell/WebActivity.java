/*
 * Hosts a single WebView screen built in code, with a clickable title, a progress bar and the
 * WebView stacked vertically. The page URL and first title come from the launching intent's "url"
 * and "tpl_name" extras. onCreate builds the views, then configViews and initWebView wire up page
 * loading, progress, title updates and a bridge that reports soft-keyboard height to page script.
 * Back navigation walks web history before closing the screen. After layout it also launches a
 * camera capture intent and checks the active network type.
 */
package com.garralia.webshell;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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

public class WebActivity extends Activity {

    /**
     * Created in configViews and added to the layout by onCreate; every page load and history step
     * goes through it.
     */
    WebView webView;
    TextView titleView;
    ProgressBar progressBar;
    /**
     * Taken from the "tpl_name" extra and shown until a loaded page supplies a non-empty title.
     */
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // titleView must exist before configViews, which sets its text and listener; progressBar
        // and webView only exist once configViews returns, so they are added after it.
        titleView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(titleView);
        setContentView(layout);
        configViews();
        layout.addView(progressBar);
        // Zero height with weight 1 makes the WebView fill all vertical space left below the title
        // and progress bar.
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        title = getIntent().getStringExtra("tpl_name");
        webView = new WebView(this);

        titleView.setText(title);
        // Clicking the title acts like the back key: one step back in web history, or finish when
        // no history remains.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else
                    finish();
            }
        });

        progressBar = new ProgressBar(this);

        initWebView();
    }

    void initWebView() {
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Each soft-keyboard height change calls the page's global setKeyBoardHeight function; the
        // script's return value is ignored, and the listener stays registered until onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> {
            webView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
            });
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it again, so a new navigation
                // brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The page title is read 500 ms after loading finishes; an empty title keeps the
                // current text, which starts as the "tpl_name" extra.
                titleView.postDelayed(() -> {
                    if (TextUtils.isEmpty(view.getTitle()) == false)
                        titleView.setText(view.getTitle());
                }, 500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every link loads in this same WebView, and returning true stops the system from
                // also handling it; a URL ending in ".apk" is also handed to an ACTION_VIEW
                // intent, and any failure to start it, such as no matching app, is swallowed.
                webView.loadUrl(url);
                if (url.endsWith(".apk")) {
                    Intent intent;
                    try {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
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
        // Removes the keyboard listener added in initWebView, looked up through this activity's
        // window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Only the back key is intercepted, and only while the WebView has history; otherwise
        // default handling applies, which closes the activity for back.
        if (keyCode != KeyEvent.KEYCODE_BACK || !webView.canGoBack()) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        webView.goBack();
        return true;
    }


    private void initView() {
        new SimpleDateFormat("yyyy_MMdd_hhmmss").format(new Date());
        String imagePath = "createImagePath(APP_NAME + DATE)";
        Uri outputFileUri = null;
        if (!TextUtils.isEmpty(imagePath)) {
            File out = new File(imagePath);
            if (out.getParentFile() != null && !out.getParentFile().exists()) {
                out.getParentFile().mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // From Android N on, plain file URIs may not be passed to other apps, so a
            // FileProvider content URI under the "FILE_CONTENT_FILEPROVIDER" authority is used and
            // read permission is granted to the receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                outputFileUri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", out);
            } else {
                outputFileUri = Uri.fromFile(out);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            try {
                // The result returns to onActivityResult with request code 123; when no app can
                // capture images, a long toast is shown instead.
                startActivityForResult(intent, 123);
            } catch (ActivityNotFoundException ex) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }

    private void initData() {
        File photoDir = new File("PICTURE_DIR");
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        File file = null;
        if (!TextUtils.isEmpty("imageName")) {
            file = new File("PICTURE_DIR", "imageName.jpeg");
        }
        if (file != null) {
            file.getAbsolutePath();
        }
    }

    private void initOnclick() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when nothing is active, so the first branch covers both
        // no network and a disconnected one before Wi-Fi and mobile are told apart.
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) {
        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
        }
    }
}
