/*
 * Shows the web page named by the intent's "url" extra in a WebView, placed below a title TextView
 * and a progress bar. The title and the back key step back through the page history and close the
 * activity once no history is left. On creation it also lists the LogUtils log directory, deletes
 * log files whose name holds a yyyy_MM_dd date older than the configured save days on a background
 * thread, and reads one entry of the app's meta-data. onCreate must add textView to the root
 * layout before configViews runs, because configViews finds that layout through textView's parent.
 */
package com.calririx.uwabuk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

  @SuppressLint({"CheckResult", "SetJavaScriptEnabled"})
  
  
  
    public class JwxkrActivity extends Activity {

      private static final byte TYPE_JSON_OBJECT = 0x5;
      String date;
      // Shared LogUtils settings: initView and initData take the log directory and the number of
      // days to keep from it.
      private LogUtils.Config CONFIG = LogUtils.getConfig();

      private static final byte TYPE_INT = 0x1;
      private static final byte TYPE_BOOLEAN = 0x0;
      private static final byte TYPE_STRING = 0x4;
      private static final byte TYPE_JSON_ARRAY = 0x6;
      private static final byte TYPE_LONG = 0x2;
      private static final byte TYPE_DOUBLE = 0x3;
      String filePath;
      private static final Map<String, Gson> GSONS = new ConcurrentHashMap<>();
      // Static single-thread executor, so file deletions run off the UI thread, one at a time and
      // in the order they were queued, even across activity instances.
      private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

      TextView textView;

      WebView websiteView;

      private static final String LINE_SEP = System.getProperty("line.separator");

      @Override
      protected void onCreate(Bundle newState) {
          super.onCreate(newState);
          textView = new TextView(this);

          LinearLayout root = new LinearLayout(this);
          root.setOrientation(LinearLayout.VERTICAL);
          root.addView(textView);
          setContentView(root);

          // configViews casts textView.getParent() to LinearLayout, so it needs the setContentView
          // above; called earlier, the parent would be null.
          configViews();
          initView();
          initData();
          initOnclick();
      }


      String key;

      ProgressBar saiprogressBar;

      String saititle;

      void configViews() {
          // The "tpl_name" extra is the first title shown, until a loaded page reports its own
          // title.
          saititle = getIntent().getStringExtra("tpl_name");

          websiteView = new WebView(this);

          textView.setText(saititle);
          textView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // Each tap on the title goes one step back in the WebView history, and closes
                  // the activity once there is none.
                  if (websiteView.canGoBack()) {
                      websiteView.goBack();
                  } else {
                      finish();
                  }
              }
          });

          saiprogressBar = new ProgressBar(this);

          LinearLayout root = (LinearLayout) textView.getParent();
          root.addView(saiprogressBar);
          // Zero height with weight 1 makes the WebView fill all the height left under the title
          // and the progress bar.
          root.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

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
                  // Passes each new soft keyboard height to the page's setKeyBoardHeight function
                  // and ignores the script's result.
                  websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {

                  });
              }
          });

          // Pages are always fetched from the network and never served from the WebView cache.
          ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

          websiteView.setWebChromeClient(new WebChromeClient() {

              public void onProgressChanged(WebView view, int progress) {
                  super.onProgressChanged(view, progress);
                  // Progress runs from 0 to 100: the bar is hidden at 100 and shown again when a
                  // later load reports less.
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
                  // The page title is read 500 ms after the load finishes; an empty title keeps
                  // the text already shown.
                  textView.postDelayed(() -> {
                      if (!TextUtils.isEmpty(view.getTitle())) {
                          textView.setText(view.getTitle());
                      }
                  }, 500);
              }

              @Override
              public boolean shouldOverrideUrlLoading(WebView view, String url) {
                  view.loadUrl(url);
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
          // Matches the keyboard listener registered in saiinitDatas.
          KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
      }

      @Override
      public boolean onKeyDown(int keyCode, KeyEvent event) {
          // The hardware back key goes through the page history first; with none left, the default
          // handling applies.
          if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
              websiteView.goBack();
              return true; //已处理
          }
          return super.onKeyDown(keyCode, event);
      }


      // The filter accepts every name, and listFiles returns null when the directory is missing,
      // in which case logFiles stays empty.
      private void initView() {
          String dir = CONFIG.getDir();
          File file = new File(dir);
          file.exists();
          File[] files = file.listFiles(new FilenameFilter() {
              @Override
              public boolean accept(File dir, String name) {
                  return true;
              }
          });
          List<File> logFiles = new ArrayList<>();
          if (files != null) Collections.addAll(logFiles, files);
      }

      private static Gson createGson() {
          GsonBuilder gsonBuilder = new GsonBuilder();
          // Fields that are null are still written, and characters such as < and > are not escaped
          // as HTML.
          return gsonBuilder.serializeNulls()
                  .disableHtmlEscaping()
                  .create();
      }

      private void initData() {
          // A save-day count of zero or less keeps every log file.
          if (CONFIG.getSaveDays() <= 0) return;
          date = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
          filePath = new File(CONFIG.getDir(), date + ".txt").getPath();
          File parentFile = new File(filePath).getParentFile();
          File[] files = parentFile.listFiles(new FilenameFilter() {
              @Override
              public boolean accept(File dir, String name) {
                  return true;
              }
          });
          if (files == null || files.length <= 0) return;
          SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
          long dueMillis = 0;
          try {
              // Parsing today's date gives local midnight; e.g. with 3 save days, the cutoff is
              // that midnight minus 259200000 ms.
              dueMillis = format.parse(date).getTime() - CONFIG.getSaveDays() * 86400000L;
              for (final File aFile : files) {
                  String name = aFile.getName();
                  int l = name.length();
                  String logDay = findDate(name);
                  // Files whose names hold no yyyy_MM_dd date are skipped.
                  if (TextUtils.isEmpty(logDay)) {
                      continue;
                  }
                  long aimedTime = format.parse(logDay).getTime();
                  // The cutoff is inclusive: with 1 save day, yesterday's file is deleted and
                  // today's is kept.
                  if (aimedTime <= dueMillis) {
                      EXECUTOR.execute(new Runnable() {
                          @Override
                          public void run() {
                              if (aFile.delete()) return;
                              Log.e("LogUtils", "delete " + aFile + " failed!");
                          }
                      });
                  }
              }
          } catch (ParseException e) {
              e.printStackTrace();
          }
      }

      private static String findDate(String str) {
          // Returns the first four-two-two digit group joined by underscores, or an empty string
          // when there is none.
          Matcher matcher = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}").matcher(str);
          return matcher.find() ? matcher.group() : "";
      }

      private void initOnclick() {
          PackageManager manager = Utils.getApp().getPackageManager();
          ApplicationInfo info = null;
          try {
              String packageName = Utils.getApp().getPackageName();
              info = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
              // Reads this app's own meta-data entry under key; String.valueOf turns a missing
              // value into the text "null".
              String msg = String.valueOf(info.metaData.get(key));
          } catch (PackageManager.NameNotFoundException e) {
              e.printStackTrace();
          }
      }

  }
