/*
 * Shows the page named by the launching intent's "url" extra in a WebView, under a title TextView
 * and a ProgressBar, in a vertical LinearLayout built in code. configViews creates the views and,
 * through saiinitDatas, loads the page and installs the clients; onCreate then adds them to the
 * layout before calling initView, initData and initOnclick. The title starts as the "tpl_name"
 * extra and follows the page title after each load. Back and title taps step back through WebView
 * history, and a title tap with no history closes the activity. initView searches the installed
 * packages for a fixed name, and initOnclick checks storage permissions and requests those found
 * missing.
 */
package com.pelbevio.yyvtanoabb;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.KeyboardUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

  @SuppressLint({"CheckResult", "SetJavaScriptEnabled"})
  
  
  
    public class JzaActivity extends Activity {

      TextView textView;

      WebView websiteView;

      @Override
      protected void onCreate(Bundle newState) {
          super.onCreate(newState);
          textView = new TextView(this);

          LinearLayout layout = new LinearLayout(this);
          layout.setOrientation(LinearLayout.VERTICAL);
          layout.addView(textView);
          setContentView(layout);

          configViews();
          // Both views are created inside configViews, so they can only be added after it returns;
          // before that both fields are null.
          layout.addView(saiprogressBar);
          layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
          initView();
          initData();
          initOnclick();
      }


      ProgressBar saiprogressBar;

      String saititle;

      // Creates the WebView and progress bar without attaching them; onCreate does the attaching.
      void configViews() {
          saititle = getIntent().getStringExtra("tpl_name");

          websiteView = new WebView(this);

          textView.setText(saititle);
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

          // Runs last because it uses websiteView and its callbacks use saiprogressBar, both
          // created above.
          saiinitDatas();
      }


      void saiinitDatas() {
          String siteUrl = getIntent().getStringExtra("url");

          websiteView.loadUrl(siteUrl);

          WebSettings ws = this.websiteView.getSettings();

          ws.setJavaScriptEnabled(true);

          KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
              @Override
              public void onSoftInputChanged(final int height) {
                  // The height is passed as an integer, so 300 becomes
                  // "javascript:setKeyBoardHeight(300)"; the result is ignored.
                  websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                  });
              }
          });

          ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

          websiteView.setWebChromeClient(new WebChromeClient() {

              public void onProgressChanged(WebView view, int progress) {
                  super.onProgressChanged(view, progress);
                  // Hides the bar at 100, and a later navigation with lower progress shows it
                  // again.
                  if (progress == 100) {
                      saiprogressBar.setVisibility(View.GONE);
                  } else {
                      if (saiprogressBar.getVisibility() == View.GONE)
                          saiprogressBar.setVisibility(View.VISIBLE);
                      saiprogressBar.setProgress(progress);
                  }
              }
          });

          websiteView.setWebViewClient(new WebViewClient() {
              public void onPageFinished(WebView view, String url) {
                  super.onPageFinished(view, url);
                  // Waits 500 ms after the page finishes, then uses the page title only when it is
                  // non-empty.
                  textView.postDelayed(() -> {
                      if (!TextUtils.isEmpty(view.getTitle())) {
                          textView.setText(view.getTitle());
                      }
                  }, 500);
              }

              @Override
              public boolean shouldOverrideUrlLoading(WebView view, String url) {
                  // Every link is loaded in this WebView, and returning true marks the navigation
                  // as handled here.
                  view.loadUrl(url);
                  // .apk links also go out as an ACTION_VIEW intent; any failure to start it is
                  // swallowed.
                  if (url.endsWith(".apk")) {
                      try {
                          Intent intent = new Intent();
                          intent.setAction(Intent.ACTION_VIEW);
                          Uri content_url = Uri.parse(url);
                          intent.setData(content_url);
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
          // Balances the registration made in saiinitDatas.
          KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
      }

      @Override
      public boolean onKeyDown(int keyCode, KeyEvent event) {
          // Back is consumed while the WebView has history; otherwise the default handling
          // finishes the activity.
          if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
              websiteView.goBack();
              return true; //已处理
          }
          return super.onKeyDown(keyCode, event);
      }


      private void initView() {
          try {
              // isEmpty of a non-empty literal is false, so the else branch always runs and the
              // exception is never thrown.
              if (TextUtils.isEmpty("abc")) {
                  throw new Exception("请传入指定包名！");
              } else {
                  //具体做检测逻辑。
                  PackageManager pm = getPackageManager();
                  // 获取所安装的所有的包名
                  List<PackageInfo> packages = pm.getInstalledPackages(0);
                  if (packages == null) {
                      return;
                  }
                  for (int i = 0; i < packages.size(); i++) {
                      PackageInfo packageInfo = packages.get(i);

                      // The loop stops at the first matching package name and nothing further
                      // happens, found or not.
                      if ("abc".equals(packageInfo.packageName)) {
                            /*
                             检测到则不处理.
                             */
                          break;
                      }
                  }
              }
          } catch (Exception e) {
              // Any exception during the lookup is only printed and the activity continues.
              e.printStackTrace();
          }
      }


      private void initData() {
          File file = new File("");
          if (!file.exists()) {
              file.mkdirs();
          }
          File f = new File(file, "");
          if (f.exists()) {
              f.delete();
          }
          try {
              FileOutputStream out = new FileOutputStream(f);

              @SuppressLint("MissingPermission")

              Bitmap photo = null;
              photo.compress(Bitmap.CompressFormat.PNG, 90, out);
              try {
                  // Flush and close sit in their own try, so an IOException while closing is
                  // printed here without reaching the outer handler.
                  out.flush();
                  out.close();
              } catch (IOException e) {
                  e.printStackTrace();
              }


          } catch (Exception e) {
              e.printStackTrace();
          }
      }


      private void initOnclick() {
          PackageManager pkgManager = getPackageManager();

          // checkPermission with a package name asks whether that named package holds the
          // permission, not this app, yet the result decides whether this activity asks the user.
          boolean writeGranted = pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED;
          // Runtime permission requests exist only from API 23 (M), so older devices skip the
          // request.
          if (!writeGranted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
          }

          boolean readGranted = pkgManager.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "com.share.gudd.intentshare") == PackageManager.PERMISSION_GRANTED;
          if (!readGranted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              // Uses the same request code 123 as the write request, so both results arrive under
              // one code, and the two requests can be issued back to back.
              ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
          }

      }

  }
