/*
 * Hosts a web page under a header label and a progress bar, with the WebView filling the rest of
 * the screen. configViews creates the WebView and progress bar and then calls loadWebsite, which
 * loads the "url" extra and installs the progress, title, link and soft-keyboard callbacks. The
 * header tap and the back key both move back through history before ending the activity. After the
 * layout is built, onCreate also reads the clipboard's description and first item and queries the
 * signing certificates of a package archive.
 */
package com.renroto.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;

public class WebViewActivity extends Activity {

  WebView websiteView;
  TextView textView;

  ProgressBar progressBar;
  String title;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    textView = new TextView(this);
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.addView(textView);
    setContentView(layout);
    configViews();
    // These views are created inside configViews, so they can only be added after it returns.
    // Reversing the order would add null views.
    layout.addView(progressBar);
    // With weight 1 and a zero height, the WebView stretches to fill the space below the header
    // and progress bar.
    layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
    initView();
    initData();
    initOnclick();
  }

  void configViews() {
    title = getIntent().getStringExtra("tpl_name");

    websiteView = new WebView(this);
    textView.setText(title);
    textView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Tapping the header goes back one history entry, or closes the activity once none are
            // left.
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
    // Sends each keyboard height change to the page as setKeyBoardHeight(height), for example
    // setKeyBoardHeight(320), and ignores the result.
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
            // For example, progress 25 shows the bar at 25, while 100 hides it until the next
            // partial value.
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
            // Half a second after the page finishes, a non-empty page title replaces the header
            // text. An empty title keeps the old text.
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
            // Every navigation stays in this WebView, and true prevents a duplicate load. An
            // ".apk" URL also goes to an ACTION_VIEW intent, and its exceptions are caught and
            // dropped.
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
    // Undoes the keyboard listener registration made in loadWebsite.
    KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key walks page history first. Once no history is left, the default behaviour closes
    // the activity.
    if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
      websiteView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  private static final float PRESSED_VIEW_SCALE_DEFAULT_VALUE = -0.060f;
  private static final int PRESSED_VIEW_SCALE_TAG = -0x00000001;
  private static final float PRESSED_VIEW_ALPHA_DEFAULT_VALUE = 0.800f;
  private static final int PRESSED_VIEW_ALPHA_TAG = -0x00000002;
  private static final int PRESSED_VIEW_ALPHA_SRC_TAG = -0x00000003;
  private static final int PRESSED_BG_ALPHA_STYLE = 0x00000004;
  private static final int PRESSED_BG_DARK_STYLE = 0x00000005;
  private static final float PRESSED_BG_ALPHA_DEFAULT_VALUE = 0.900f;
  private static final float PRESSED_BG_DARK_DEFAULT_VALUE = 0.900f;

  private void initView() {
    ClipboardManager cm = (ClipboardManager) Utils.getApp().getSystemService(CLIPBOARD_SERVICE);
    ClipDescription description = cm.getPrimaryClipDescription();
    // The label is read only when a clip description exists, since it is null for an empty
    // clipboard.
    if (description != null) {
      CharSequence str = description.getLabel();
    }
  }

  private void initData() {
    ClipboardManager cm = (ClipboardManager) Utils.getApp().getSystemService(CLIPBOARD_SERVICE);
    ClipData clipData = cm.getPrimaryClip();
    // Item 0 is read only when a clip exists and holds at least one item. coerceToText turns a
    // non-text item into text.
    if (clipData != null && clipData.getItemCount() > 0) {
      ClipData.Item item = clipData.getItemAt(0);
      CharSequence text = item.coerceToText(Utils.getApp());
    }
  }

  private void initOnclick() {
    String apkPath = "";
    File file = new File(apkPath);
    // 获取packagemanager的实例
    PackageManager packageManager = Utils.getApp().getPackageManager();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      PackageInfo packInfo =
          packageManager.getPackageArchiveInfo(
              file.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
      // A null result means the archive path could not be parsed, so nothing further is read.
      if (packInfo == null) {
        return;
      }
      SigningInfo signingInfo = packInfo.signingInfo;
      // Multiple signers expose only the current signer set. A single signer exposes its full
      // certificate history, including rotated keys.
      if (signingInfo.hasMultipleSigners()) {
        Signature[] signatures = signingInfo.getApkContentsSigners();
      } else {
        Signature[] signatures = signingInfo.getSigningCertificateHistory();
      }
    } else {
      // On versions before P, the older GET_SIGNATURES flag is used, and it fills
      // PackageInfo.signatures rather than signingInfo.
      PackageInfo packInfo =
          packageManager.getPackageArchiveInfo(
              file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
    }
  }
}
