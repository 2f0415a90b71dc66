/*
 * Shows a web page from the launching intent's "url" extra in a WebView that fills the screen,
 * under a tappable header and a progress bar. The header first shows the "tpl_name" extra and
 * later the page's title. onCreate builds the layout and has configViews create the views and wire
 * the WebView's clients. It then runs three helpers: one packs a fixed string three bytes at a
 * time into four characters of a 65-symbol alphabet, and two read a file named "code" into memory,
 * once as bytes and once as characters. Tapping the header and pressing the back key follow one
 * rule: go back in web history, or close when there is none.
 */
package com.selnobex.filereader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class FileReadWebActivity extends Activity {

  /**
   * Header text from the "tpl_name" extra; it stays until a loaded page reports a non-empty title.
   */
  String saititle;

  WebView websiteView;

  ProgressBar saiprogressBar;
  TextView textView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The header must exist before configViews runs, because configViews sets its text and click
    // handler.
    textView = new TextView(this);
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.addView(textView);
    setContentView(layout);
    // configViews creates saiprogressBar and websiteView, so it has to run before the two addView
    // calls below, which would otherwise get null children.
    configViews();
    layout.addView(saiprogressBar);
    // Height 0 with weight 1 gives the WebView all the vertical space left after the header and
    // progress bar.
    layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
    initView();
    // An IOException from initData, including a missing "code" file, is only printed, so
    // initOnclick still runs.
    try {
      initData();
    } catch (IOException e) {
      e.printStackTrace();
    }
    initOnclick();
  }

  void configViews() {

    Intent intent = getIntent();
    saititle = intent.getStringExtra("tpl_name");

    websiteView = new WebView(this);

    textView.setText(saititle);
    // Header tap goes back one page in the WebView's history and only closes the activity once
    // that history is empty.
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

  /**
   * Starts loading the intent's "url", then on the same WebView turns on JavaScript and turns off
   * the cache, and installs the clients that drive the progress bar, the header title and link
   * handling.
   */
  void saiinitDatas() {

    Intent intent = getIntent();
    String url = intent.getStringExtra("url");
    websiteView.loadUrl(url);
    WebSettings s = websiteView.getSettings();
    s.setJavaScriptEnabled(true);

    // Passes each change in soft keyboard height to the page function setKeyBoardHeight; the
    // script's return value is ignored.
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
        // 100 means the page is loaded and the bar is hidden; any lower value shows it again, so a
        // later navigation that reports 10 makes the bar visible once more.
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
        // The title is read 500 ms after the page finishes and replaces the header only when
        // non-empty, so a page without a title keeps the earlier text.
        textView.postDelayed(() -> {
          if (!TextUtils.isEmpty(view.getTitle())) {
            textView.setText(view.getTitle());
          }
        }, 500);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every link is loaded into this same WebView, and returning true keeps the system from
        // also handling it. Links ending in ".apk" are also sent out as an ACTION_VIEW intent, and
        // any exception from that, such as no matching activity, is ignored.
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
    // Removes the keyboard listener that saiinitDatas registered; the listener is looked up by
    // this window.
    KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back first walks the WebView's history; only when it is empty does default handling close
    // the activity.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
      websiteView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  private void initView() {



    final String string = "abc";
    final byte[] bytes;
    bytes = string.getBytes(StandardCharsets.UTF_8);
    // Four characters for each started group of three bytes: "abc" is 3 bytes, giving ((3+2)/3)*4
    // = 4, while 4 bytes would give 8.
    char[] charArray = new char[((bytes.length + 2) / 3) * 4];
    int i2 = 0;
    for (int i = 0; i < bytes.length; ) { // 按3个字节进行编码
      boolean byte2 = false;
      boolean byte3 = false;
      // Packs up to three bytes into a 24-bit int. The shift by 8 before each slot runs even when
      // that byte is missing, so a missing byte reads as zero bits.
      int byte1 = bytes[i++] & 0xFF;
      byte1 = byte1 << 8;
      if (i < bytes.length) {
        byte2 = true;
        final int byteA = bytes[i++] & 0xFF;
        byte1 |= byteA;
      }
      byte1 = byte1 << 8;
      if (i < bytes.length) {
        byte3 = true;
        final int byteA = bytes[i++] & 0xFF;
        byte1 |= byteA;
      }
      // Writes the four 6-bit groups from last to first, shifting right by 6 after each one; a
      // missing second or third byte puts alphabet[64], the '=' symbol, in its slot.
      charArray[i2 + 3] = alphabet[(byte3) ? (byte1 & 0x3f) : 64];
      byte1 = byte1 >> 6;
      charArray[i2 + 2] = alphabet[(byte2) ? (byte1 & 0x3f) : 64];
      byte1 = byte1 >> 6;
      charArray[i2 + 1] = alphabet[byte1 & 0x3f];
      byte1 = byte1 >> 6;
      charArray[i2 + 0] = alphabet[byte1 & 0x3f];
      i2 += 4;
    }
  }

  /**
   * Indexes 0 to 63 are the 6-bit values; index 64 is the padding symbol.
   */
  private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

  /**
   * Copies the whole file "code", a path relative to the process working directory, into memory in
   * 16 KB chunks; open and read failures propagate to onCreate.
   */
  private void initData() throws IOException {
    InputStream in = null;
    ByteArrayOutputStream dataStream = null;

    try {

      File urlFile = new File("code");

      dataStream = new ByteArrayOutputStream();
      in = new BufferedInputStream(new FileInputStream(urlFile));
      byte[] readByte = new byte[16384];
      int readcount = 0;
      while ((readcount = in.read(readByte)) != -1) {
        if (readcount > 0) {
          dataStream.write(readByte, 0, readcount);
        }

      }
      byte[] getData = dataStream.toByteArray();

    } finally {

      // Closing happens in finally so the streams are released even when reading throws; a failure
      // while closing is printed, not rethrown.
      try {
        if (in != null) {
          in.close();
        }
        if (dataStream != null) {
          dataStream.close();
        }

      } catch (Exception e) {
        System.out.println(e);
      }

    }
  }


  /**
   * Reads the same file as characters through FileReader, which uses the platform default charset.
   * A missing file is printed and the method returns early, and the finally block still runs.
   */
  private void initOnclick() {
    Reader in = null;
    Reader fileReader = null;
    CharArrayWriter dataCharStream = null;
    try {
      File urlFile = new File("code");
      dataCharStream = new CharArrayWriter();
      try {
        fileReader = new FileReader(urlFile);
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      }
      if (fileReader == null) {
        return;
      }
      in = new BufferedReader(fileReader);
      char[] readByte = new char[16384];
      int readcount = 0;
      while ((readcount = in.read(readByte)) != -1) {
        if (readcount > 0) {
          dataCharStream.write(readByte, 0, readcount);
        }

      }

    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // Closes the writer, then the buffered reader, then the FileReader underneath it.
      try {
        if (dataCharStream != null) {
          dataCharStream.close();
        }
        if (in != null) {
          in.close();
        }
        if (fileReader != null) {
          fileReader.close();
        }
      } catch (Exception e) {
        System.out.println(e);
      }
    }
  }
}
