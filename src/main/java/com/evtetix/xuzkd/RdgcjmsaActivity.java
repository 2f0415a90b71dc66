/*
 * Shows a web page in a full-screen in-app browser, with the same loading, title, progress,
 * keyboard and back rules as the sibling activity. The order differs: onCreate adds the title view
 * and sets the layout first, then configViews creates the WebView and progress bar, which are
 * appended afterwards. initView encodes the UTF-8 bytes of a fixed string with a hand-written
 * Base64 routine. initData and initOnclick read a file at the relative path "code" fully into
 * memory, as bytes and as characters, into local buffers.
 */
package com.evtetix.xuzkd;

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

public class RdgcjmsaActivity extends Activity {

     TextView textView;
     WebView websiteView;
     String saititle;
     ProgressBar saiprogressBar;

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         LinearLayout layout = new LinearLayout(this);
         layout.setOrientation(LinearLayout.VERTICAL);
         // Assigned inline so that configViews, called next, can set its text and listener.
         layout.addView(textView=new TextView(this));
         setContentView(layout);
         configViews();
         // The progress bar and WebView exist only after configViews, so they must be added after
         // it and below the title.
         layout.addView(saiprogressBar);
         layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
         initView();
         // initData's IOException, including a missing file, is printed here so onCreate still
         // reaches initOnclick.
         try {
           initData();
         } catch (IOException e) {
           e.printStackTrace();
         }
         initOnclick();
     }

     void configViews(){
         saititle=getIntent().getStringExtra("tpl_name");
         websiteView=new WebView(this);
         textView.setText(saititle);
         textView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Title tap steps back in page history, or closes the activity when there is
                 // none.
                 if (websiteView.canGoBack()){
                     websiteView.goBack();
                 }else
                 finish();
             }
         });
         saiprogressBar=new ProgressBar(this);
         saiinitDatas();
     }

     void saiinitDatas(){
                 String url=getIntent().getStringExtra("url");
                 websiteView.loadUrl(url);
                 WebSettings webSettings=websiteView.getSettings();//启用js
                 webSettings.setJavaScriptEnabled(true);
                 KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
                     @Override
                     public void onSoftInputChanged(int height) {
                         // The page receives the keyboard height through its setKeyBoardHeight
                         // function, for example "javascript:setKeyBoardHeight(0)" when the
                         // keyboard hides.
                         websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {});
                     }
                 });


                 //不使用缓存，始终从网络加载
                 webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                 websiteView.setWebChromeClient(new WebChromeClient() {
                     @Override
                     public void onProgressChanged(WebView view, int newProgress) {
                         super.onProgressChanged(view, newProgress);
                         // At 100 the bar is hidden. Lower values re-show it and set its progress.
                         if (newProgress==100){
                             saiprogressBar.setVisibility(View.GONE);
                         }
                         else {
                             if (saiprogressBar.getVisibility()==View.GONE){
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
                         // The title is read 500 ms after load, and an empty page title leaves the
                         // current text.
                         textView.postDelayed(()->{
                           if (!TextUtils.isEmpty(view.getTitle())){
                             textView.setText(view.getTitle());
                           }
                         },500);
                     }
                     @Override
                     public boolean shouldOverrideUrlLoading(WebView view, String url) {
                         // Links always open inside this WebView. An .apk URL is also offered to
                         // the system through VIEW, and errors are swallowed.
                         view.loadUrl(url);
                         if (url.endsWith(".apk")){
                             try {
                                 Intent intent=new Intent();
                                 intent.setAction("android.intent.action.VIEW");
                                 intent.setData(Uri.parse(url));
                                 startActivity(intent);
                             }   catch (Exception e) {
                             }
                         }
                         return true;
                     }

                 });
     }


     @Override
     protected void onDestroy() {
         super.onDestroy();
         // Undoes the keyboard listener registered in saiinitDatas.
         KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
     }

     @Override
     //点击返回键后返回浏览过的上一页
     public boolean onKeyDown(int keyCode, KeyEvent event){
         // Back is consumed only when the WebView has history, otherwise default handling runs.
         if(keyCode==KeyEvent.KEYCODE_BACK&&websiteView.canGoBack()){
             websiteView.goBack();
             return true;

         }
         return super.onKeyDown(keyCode, event);
     }
  private void initView(){
      Base64(use64("abc"));;
  }

    /**
     * Holds 65 characters: 64 digit values plus '=' at index 64, used when a group lacks its
     * second or third byte.
     */
    private static char[] alphabet =
      "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
          .toCharArray();

  private String Base64(byte[] originalBytes) {
      // Capacity is 4 characters per 3-byte group, rounded up. For example, 4 bytes give (6 / 3) *
      // 4 = 8.
      StringBuilder stringBuilder = new StringBuilder((originalBytes.length + 2) / 3 * 4);
      int originalLength = originalBytes.length;
      // Each pass packs up to three bytes big-endian into a 24-bit buffer, with missing bytes left
      // as zero.
      for (int i = 0; i < originalLength; i += 3) {
        // Start with one byte of input
        int buffer = (originalBytes[i] & 0xFF) << 8;  // signed byte to an unsigned int

        // Add the other bytes
        boolean twoBytesRemaining = i + 1 < originalLength;
        if (twoBytesRemaining) {
          buffer |= originalBytes[i + 1] & 0xFF;
        }
        buffer <<= 8;
        boolean threeBytesRemaining = i + 2 < originalLength;
        if (threeBytesRemaining) {
          buffer |= originalBytes[i + 2] & 0xFF;
        }
        // Characters are appended from the lowest 6-bit field upward. Trace for the single byte
        // 0x01: the buffer is 65536, giving '=' and '=', then (65536 >> 12) & 0x3F = 16 gives 'Q',
        // then 0 gives 'A', so the output is "==QA".
        stringBuilder.append(alphabet[threeBytesRemaining ? buffer & 0x3F : 64]);
        buffer >>= 6;
        stringBuilder.append(alphabet[twoBytesRemaining ? buffer & 0x3F : 64]);
        buffer >>= 6;
        stringBuilder.append(alphabet[buffer & 0x3F]);
        buffer >>= 6;
        stringBuilder.append(alphabet[buffer & 0x3F]);
      }
      return stringBuilder.toString();
    }


    private byte[] use64(String in) {
      // UTF-8 turns each non-ASCII character into several bytes, so the input length in characters
      // and in bytes can differ.
      return in.getBytes(StandardCharsets.UTF_8);
    }

   private void initData() throws IOException {
     // A relative path, so the file is looked up against the process's working directory.
     File file = new File("code");
     InputStream is = null;
     ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
     byte[] bytes = null;
      try {
        is = new BufferedInputStream(
            new FileInputStream(file));
        int length1 = -1;
        int bufferSize = 1024 * 16;
        byte[] bufferContainer = new byte[bufferSize];

        // Reads in 16 KB chunks until read returns -1, and zero-length reads are skipped.
        while ((length1 = is.read(bufferContainer)) != -1) {
          if (length1 > 0)
            byteArrayOut.write(bufferContainer, 0, length1);
        }
        bytes = byteArrayOut.toByteArray();
      } finally {
        // Close errors are printed rather than thrown, so a read failure from the try block still
        // propagates to onCreate.
        try {
          if (is != null)
            is.close();
          if (is != null)
            is.close();
          byteArrayOut.close();
        } catch (Exception e) {
          System.out.println(e);
        }
      }
  }

  /**
   * Reads the same file as characters through FileReader, which decodes with the platform default
   * charset.
   */
  private void initOnclick() {
    File file = new File("code");
   Reader in = null;
    int charRead;
    int bufferSize = 1024 * 16;
    char[] charContainer = new char[bufferSize];
    CharArrayWriter charOut = new CharArrayWriter();
    try {
      // If the file is missing, the error is printed, in stays null, the read loop is skipped and
      // the method returns normally.
      try {
        in = new BufferedReader(new FileReader(
            file));
      } catch (FileNotFoundException e1) {
        e1.printStackTrace();
      }
      if (in != null) {
        while ((charRead = in.read(charContainer)) != -1) {
          if (charRead > 0)
            charOut.write(charContainer, 0, charRead);
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        // Any exception while closing is printed, so this method never throws to onCreate.
        charOut.close();
        if (in != null)
          in.close();
        if (in != null)
          in.close();
      } catch (Exception e) {
        System.out.println(e);
      }
    }
  }

}
