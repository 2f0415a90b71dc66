/*
 * Shows a web page from the intent's "url" extra under a title header and progress bar, wired like
 * the other web activities here. It then runs three helpers that work out storage size text.
 * initView measures the space used on external storage through StatFs. initData and initOnclick
 * format fixed byte counts, the second through formetFileSize, which picks B, KB, MB or GB by
 * powers of 1024.
 */
package com.selnobex.storage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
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

import java.io.File;
import java.text.DecimalFormat;

public class WeldaVikActivity extends Activity {

  String saititle;

  WebView websiteView;

  ProgressBar saiprogressBar;
  TextView textView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    textView = new TextView(this);
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.addView(textView);
    setContentView(layout);
    // Creates the progress bar and WebView that are added next, so it must run before them.
    configViews();
    layout.addView(saiprogressBar);
    layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
    initView();
    initData();
    initOnclick();
  }

  void configViews() {

    Intent intent = getIntent();
    saititle = intent.getStringExtra("tpl_name");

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

    saiinitDatas();
  }

  void saiinitDatas() {

    Intent intent = getIntent();
    String url = intent.getStringExtra("url");
    // Loads the intent's "url", then configures JavaScript, caching, keyboard height forwarding
    // and the progress, title and link clients.
    websiteView.loadUrl(url);
    WebSettings s = websiteView.getSettings();
    s.setJavaScriptEnabled(true);

    KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
      @Override
      public void onSoftInputChanged(int height) {
        websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
        });
      }
    });
    s.setCacheMode(WebSettings.LOAD_NO_CACHE);
    websiteView.setWebChromeClient(new WebChromeClient() {

      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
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
        textView.postDelayed(() -> {
          if (!TextUtils.isEmpty(view.getTitle())) {
            textView.setText(view.getTitle());
          }
        }, 500);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Links load in this WebView; ".apk" links also go to ACTION_VIEW, and any exception is
        // ignored.
        view.loadUrl(url);
        if (url.endsWith(".apk")) {
          try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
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
    KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
      websiteView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  private void initView() {
    // Space is measured only while external storage is mounted.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

      File rootFile = Environment.getExternalStorageDirectory();
      StatFs fstats = new StatFs(rootFile.getPath());
      int blockSize = fstats.getBlockSize();
      int proBlock = fstats.getAvailableBlocks();
      int totalBlock = fstats.getBlockCount();


      // Used bytes are (total minus available blocks) times block size, cast to long before
      // multiplying: 10,000,000 used blocks of 4096 bytes is 40,960,000,000, far beyond int range.
      long ed = (long) (totalBlock - proBlock) * blockSize;
      // Formats the byte count as short, localized, readable text.
      Formatter.formatFileSize(this, ed);

    }
  }

  private void initData() {
    // "#.00" always gives two decimals: 123213 / 1024 = 120.325..., which becomes "120.33KB".
    DecimalFormat df = new DecimalFormat("#.00");
    long fileSize = 123213;
    String fileSizeString = "" + df.format((double) fileSize / 1024) + "KB";
  }

  private void initOnclick() {

    // Folder "eyepetizers" directly under the external storage root.
    String filePath = Environment.getExternalStorageDirectory().getPath()
        + java.io.File.separator + "eyepetizers";
    File file = new File(filePath);
    file.exists();
    long fileSize = 12313;
    try {
      // 12313 is at least 1024 and under 1048576, so it becomes 12313 / 1024 = 12.02..., giving
      // "12.02KB".
      String fileSizeString = formetFileSize(fileSize);

    } catch (Exception e) {

      e.printStackTrace();
    }

  }

  /**
   * Each band is divided by its own lower bound, a power of 1024: 1536 becomes "1.50KB" and
   * 5,242,880 becomes "5.00MB". Negative sizes fall into the byte band, so -5 gives "-5.00B".
   */
  public String formetFileSize(long fileS) {
    DecimalFormat df = new DecimalFormat("#.00");
    String fileSizeString = "";
    // Zero is handled apart because "#.00" would print 0 as ".00".
    if (fileS == 0) {
      fileSizeString = "0B";
    } else if (fileS < 1024) {
      fileSizeString = df.format((double) fileS) + "B";
    } else if (fileS < 1048576) {
      fileSizeString = df.format((double) fileS / 1024) + "KB";
    } else if (fileS < 1073741824) {
      fileSizeString = df.format((double) fileS / 1048576) + "MB";
    } else {
      fileSizeString = df.format((double) fileS / 1073741824) + "GB";
    }
    return fileSizeString;
  }


}
