/*
 * Shows a web page inside a vertical layout with a title text on top, a progress bar under it and
 * a WebView filling the rest. onCreate builds textView before calling configViews, because
 * configViews writes the title into it and creates the WebView and progress bar that are added to
 * the layout afterwards. The intent extras "tpl_name" and "url" give the first title and the start
 * page, and the page's own title replaces that title once a page finishes loading. After the
 * layout is set, initView sends a camera capture request, initData sets up a picture folder and
 * initOnclick reads the active network type. Back navigation steps through the WebView history
 * before the activity closes.
 */
package com.elledex.tvhlxw;

import android.annotation.SuppressLint;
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

public class VjmActivity extends Activity {
    /**
     * Created only in configViews, and every other method reads it, so configViews must run before
     * anything else touches it.
     */
    WebView websiteView;

    TextView textView;

    /**
     * Holds the "tpl_name" extra, which is shown until a loaded page supplies a non-empty title.
     */
    String saititle;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        configViews();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        layout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView take all the vertical space left after the
        // title and the progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);
        // These three run after setContentView, so the camera request in initView starts only once
        // the whole layout is in place.
        initView();
        initData();
        initOnclick();
    }

    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // Tapping the title works as a back button: it goes one step back in page history, or
        // finishes the activity when there is no history left.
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
        // saiinitDatas uses websiteView, textView and saiprogressBar, so it may only run after all
        // three exist.
        saiinitDatas();
    }

    @SuppressLint("SetJavaScriptEnabled")
    void saiinitDatas() {
        // Both flags are fixed to true, so every block guarded by them always runs.
        boolean enableJs = true;
        boolean enableProgressBar = true;
        String urlStr = getIntent().getStringExtra("url");
        // The load starts before the settings and clients below are attached; a missing "url"
        // extra passes null to loadUrl.
        websiteView.loadUrl(urlStr);
        WebSettings setting = websiteView.getSettings();
        if (enableJs) {
            setting.setJavaScriptEnabled(true);
            //软键盘高度变化时通知网页
            KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
                @Override
                public void onSoftInputChanged(int height) {
                    // The keyboard height is inserted into a call to the page's setKeyBoardHeight
                    // function, and the empty callback discards whatever that call returns.
                    websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                    });
                }
            });
        }

        //不使用缓存
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (enableProgressBar) {
            //进度条
            websiteView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // At 100 the bar is hidden. Any lower value, for example 30 when the next
                    // navigation starts, makes it visible again and sets its position, so it
                    // reappears for each load.
                    if (newProgress == 100) {
                        saiprogressBar.setVisibility(View.GONE);
                    } else {
                        if (saiprogressBar.getVisibility() == View.GONE)
                            saiprogressBar.setVisibility(View.VISIBLE);
                        saiprogressBar.setProgress(newProgress);
                    }
                }

            });

        }


        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes loading; an empty or null title
                // leaves the current text in place.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }

                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView, and returning true keeps the WebView from
                // handling the URL a second time.
                view.loadUrl(url);
                // A URL ending in ".apk" is also handed to the system as ACTION_VIEW, so another
                // app can open it. Any exception from that is caught and ignored.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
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
        // Pairs with the registration in saiinitDatas by removing the keyboard listener from this
        // window when the activity ends.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes back in page history first; when there is no history, the
        // default handling closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        //设置imagepath
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MMdd_hhmmss");
        Date curDate = new Date();
        String DATE = formatter.format(curDate);
        // The path is used as a literal relative file name. It contains no '/', so getParentFile
        // returns null and the folder step below is skipped.
        String imagePath1 = "createImagePath(APP_NAME + DATE)";
        if (!TextUtils.isEmpty(imagePath1)) {
            File imageFile = new File(imagePath1);
            File parentDir = imageFile.getParentFile();
            if (parentDir != null && !parentDir.exists()) {//文件夹不存在 创建
                parentDir.mkdirs();
            }
            Intent intenttemp = new Intent();
            intenttemp.setAction("android.media.action.IMAGE_CAPTURE");
            //判断SDK版本是否为7.0及以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intenttemp.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // getUriForFile needs a provider registered under this authority whose paths cover
                // the file, and it throws IllegalArgumentException otherwise.
                Uri photoUri = FileProvider.getUriForFile(this, "FILE_CONTENT_FILEPROVIDER", imageFile);
                intenttemp.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            } else {
                intenttemp.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            }
            int requestCode = 123;
            try {
                startActivityForResult(intenttemp, requestCode);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong("摄像头尚未准备好");
            }
        }
    }

    /**
     * Creates the relative folder "PICTURE_DIR" if it is missing, then builds "imageName.jpeg"
     * inside it and resolves its absolute path.
     */
    private void initData() {
        String imageName = "imageName";
        String PICTURE_DIR = "PICTURE_DIR";
        File dir = new File(PICTURE_DIR);
        //判断文件夹是否存在,如果不存在则创建文件夹
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File imageFile = null;
        // imageName is a non-empty constant, so imageFile is always set and the absolute path is
        // always computed.
        if (!TextUtils.isEmpty(imageName)) {
            imageFile = new File(PICTURE_DIR, imageName + ".jpeg");
        }
        String absPath = "";
        if (imageFile != null) {
            absPath = imageFile.getAbsolutePath();

        }
    }

    private void initOnclick() {
        //检测网络类型
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the first check covers
        // that; the type is read only for a connected link that is not Wi-Fi.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
            //非wifi
            int type = networkInfo.getType();
        }
    }
}
