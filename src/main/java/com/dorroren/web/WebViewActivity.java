/*
 * Shows one web page below a tappable header whose text starts as the "tpl_name" extra and is
 * later replaced by the page title. onCreate builds the layout in code. configViews then creates
 * and attaches the WebView and calls loadWebsite, which loads the "url" extra and wires up the
 * progress, title, link and soft-keyboard callbacks. Both the header tap and the back key step
 * back through WebView history before closing the activity. After that, onCreate starts a camera
 * capture, prepares a picture directory and checks the active network.
 */
package com.dorroren.web;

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

public class WebViewActivity extends Activity {

  WebView websiteView;
  TextView textView;

  ProgressBar progressBar;
  String title;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    textView = new TextView(this);
    LinearLayout rootLayout = new LinearLayout(this);
    rootLayout.setOrientation(LinearLayout.VERTICAL);
    // textView must already be inside rootLayout here, because configViews attaches the WebView
    // through textView.getParent(). Calling it before this line would cast null and throw.
    rootLayout.addView(textView);
    setContentView(rootLayout);
    // configViews assigns websiteView, which the header click and onKeyDown read, so it has to run
    // before any input can arrive.
    configViews();
    initView();
    initData();
    initOnclick();
  }

  void configViews() {
    title = getIntent().getStringExtra("tpl_name");

    websiteView = new WebView(this);
    ((LinearLayout) textView.getParent()).addView(websiteView, new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    textView.setText(title);
    // Tapping the header works like back: it goes one step through page history, or calls finish()
    // once no history is left.
    textView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (websiteView.canGoBack()) {
              websiteView.goBack();
            } else {
              finish();
            }
          }
        });
    progressBar = new ProgressBar(this);
    loadWebsite();
  }

  void loadWebsite() {
    String url = getIntent().getStringExtra("url");
    websiteView.loadUrl(url);
    WebSettings setting = websiteView.getSettings();
    setting.setJavaScriptEnabled(true);
    setting.setAllowFileAccess(false);
    setting.setAllowContentAccess(false);
    setting.setAllowFileAccessFromFileURLs(false);
    setting.setAllowUniversalAccessFromFileURLs(false);
    // Every soft-keyboard height change is passed to the page's setKeyBoardHeight function. For
    // example, a 300 px keyboard runs setKeyBoardHeight(300). The returned value is ignored.
    KeyboardUtils.registerSoftInputChangedListener(
        this,
        new KeyboardUtils.OnSoftInputChangedListener() {
          @Override
          public void onSoftInputChanged(int height) {
            websiteView.evaluateJavascript(
                "javascript:setKeyBoardHeight(" + height + ")", result -> {});
          }
        });
    // 不使用缓存
    setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
    websiteView.setWebChromeClient(
        new WebChromeClient() {
          @Override
          public void onProgressChanged(
              WebView view, int newProgress) { // newProgress : [0,100]
            super.onProgressChanged(view, newProgress);
            // Example: progress 40 makes the bar visible and sets it to 40. The next report of 100
            // hides it until a later load reports less than 100.
            if (newProgress == 100) {
              progressBar.setVisibility(View.GONE);
            } else {
              if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
              }
              progressBar.setProgress(newProgress);
            }
          }
        });
    websiteView.setWebViewClient(
        new WebViewClient() {
          @Override
          public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The title is read 500 ms after loading finishes. An empty title leaves the header
            // showing its earlier text, such as the tpl_name extra.
            textView.postDelayed(
                () -> {
                  if (!TextUtils.isEmpty(view.getTitle())) {
                    textView.setText(view.getTitle());
                  }
                },
                500);
          }

          @Override
          public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads in this same WebView, and true is returned so the WebView does not
            // load it a second time. A URL ending in ".apk" is also sent to an ACTION_VIEW intent,
            // and any failure, such as no app to handle it, is ignored.
            view.loadUrl(url);
            if (url.endsWith(".apk")) {
              try {
                Intent inap = new Intent();
                inap.setAction("android.intent.action.VIEW");
                inap.setData(Uri.parse(url));
                startActivity(inap);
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
    // Pairs with the registration in loadWebsite so the keyboard listener is released together
    // with the activity.
    KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
      websiteView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  private void initView() {
    // Builds an output file, creates its parent directory when there is one that does not exist,
    // then asks a camera app to write a photo there under request code 123.
    SimpleDateFormat df = new SimpleDateFormat("yyyy_MMdd_hhmmss");
    String DATE = df.format(new Date());
    String createImagePath = "createImagePath(APP_NAME + DATE)";
    if (TextUtils.isEmpty(createImagePath)) {
      return;
    }
    File file = new File(createImagePath);
    if (file.getParentFile() != null && !file.getParentFile().exists()) {     //父目录不存在
      file.getParentFile().mkdirs();
    }
    int requestCode = 123;
    Intent camera1Intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      camera1Intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      Uri fileUri = FileProvider.getUriForFile(WebViewActivity.this,
              "FILE_CONTENT_FILEPROVIDER", file);
      camera1Intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
    } else {
      camera1Intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
    }

    try {
      startActivityForResult(camera1Intent, requestCode);
    } catch (ActivityNotFoundException e) {
      ToastUtils.showLong("摄像头尚未准备好");
    }
  }

  private void initData() {
    File file = new File("PICTURE_DIR");
    if (!file.exists()) {
      file.mkdirs();
    }
    File file1 = null;
    String imageName = "imageName";
    if (!TextUtils.isEmpty(imageName)) {
      file1 = new File("PICTURE_DIR", "imageName.jpeg");
    }
    if (file1 != null) {
      String path = file1.getAbsolutePath();
    }
  }

  private void initOnclick() {

    ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(this.CONNECTIVITY_SERVICE);
    // getActiveNetworkInfo returns null when no network is active, hence the null check before the
    // connection and type tests.
    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
    if (info != null && info.isConnected()) {
      if (info.getType() == connectivityManager.TYPE_WIFI) {
      } else {
        info.getType();
      }
    }
  }
}
