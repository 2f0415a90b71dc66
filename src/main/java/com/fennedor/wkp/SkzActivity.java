/*
 * Shows a page in a WebView under a title bar and a progress bar, all built in code, using the
 * intent extras "url" and "tpl_name". configViews and saiinitDatas set up the WebView,
 * keyboard-height forwarding to the page, progress, title refresh and link handling before
 * onCreate adds the views. Title taps and the back key step back through web history before
 * closing. The remaining init methods Base64-encode a fixed string and read the relative file
 * "code" once as bytes and once as characters.
 */
package com.fennedor.wkp;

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

public class SkzActivity extends Activity 
{
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;
    TextView textView;
    @Override 
    protected void onCreate(Bundle savedInstanceState) 
    { 
        super.onCreate(savedInstanceState); 
        textView = new TextView(this); 
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout); 
        configViews(); 
        // Added between the title and the WebView, so the progress bar shows just above the page.
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // initData declares IOException, including the case where the file is missing. It is
        // caught here so that onCreate still goes on to initOnclick.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        } 
        initOnclick(); 
    }

    /**
     * Must run after textView exists and before onCreate adds saiprogressBar and websiteView,
     * because both are created here.
     */
    void configViews()
    {
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);
        textView.setText(saititle);
        // A title tap goes back one page in web history while there is any, and otherwise finishes
        // the activity.
        textView.setOnClickListener(new View.OnClickListener()
        {
            @Override 
            public void onClick(View v)
            {
                if (websiteView.canGoBack()) 
                {
                    websiteView.goBack();
                }else finish(); 
            } 
        }); 
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();

    }


    void saiinitDatas()
    {

        String saiurl = getIntent().getStringExtra("url");
 
        websiteView.loadUrl(saiurl); 
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);  
        // Forwards each keyboard height to the page's setKeyBoardHeight function; for example, 300
        // runs setKeyBoardHeight(300).
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener()
        {    
            @Override
            public void onSoftInputChanged(int height) 
            {  
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {});  
            }  
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//关闭webapp缓存
        websiteView.setWebChromeClient(new WebChromeClient() 
        { 
            @Override 
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress); 
                // Hides the bar at 100. Below that it makes the bar visible again if needed and
                // sets its value, so each new load shows it again.
                if (newProgress == 100)
                { 
                    saiprogressBar.setVisibility(View.GONE);
                } else 
                { 
                    if (saiprogressBar.getVisibility() == View.GONE) 
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress); 
                } 
            }
        }); 

        websiteView.setWebViewClient(new WebViewClient()
        { 
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);

                // Waits 500 ms after the page finishes, then uses the page title if it is not
                // empty; otherwise the "tpl_name" text stays.
                textView.postDelayed(()-> { 
                    if(!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                }, 500);

            } 
            // Keeps all navigation inside this WebView by returning true. Links ending in ".apk"
            // are also offered to other apps through ACTION_VIEW, and failures there are ignored.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            { 
                view.loadUrl(url);  
                if (url.endsWith(".apk")) {
                    try
                    {
                        Intent intent = new Intent(); 
                        intent.setAction(Intent.ACTION_VIEW); 
                        intent.setData(Uri.parse(url));  
                        startActivity(intent);  
                    }catch(Exception e)
                    {  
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
    /**
     * The back key walks web history first and only falls through to the default close once
     * history is empty.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack())
        { 
            websiteView.goBack();
            return true; 
        }
        return super.onKeyDown(keyCode, event);
    } 
    /**
     * Encodes the UTF-8 bytes in groups of 3, turning each group into 4 six-bit alphabet indexes.
     * For "abc" (0x61 0x62 0x63), val becomes 0x616263 and the indexes 24, 22, 9 and 35 give
     * "YWJj".
     */
    private void initView() 
    {

        String str = "abc";
        byte [] bs = str.getBytes(StandardCharsets.UTF_8) ;
        // Each started group of 3 bytes takes 4 characters: 3 bytes give 4 characters and 4 bytes
        // give (6/3)*4 = 8.
        char[] out = new char[((bs.length + 2) / 3) * 4];
        for (int i = 0, index = 0; i < bs.length; i += 3, index += 4)
        {
            boolean quad = false;
            boolean trip = false;

            // Masking with 0xff turns a signed byte into 0–255. Without it, a byte of -1 would set
            // every upper bit of val.
            int val = (0xff & (int) bs[i]);
            val <<= 8;
            // trip and quad record whether a second and a third byte exist. A missing byte stays
            // zero after the shift.
            if ((i + 1) < bs.length)
            {
                val |= (0xff & (int) bs[i + 1]);
                trip = true;
            }
            val <<= 8;
            if ((i + 2) < bs.length)
            {
                val |= (0xff & (int) bs[i + 2]);
                quad = true;
            }
            // Index 64 is '=', used for positions with no source byte. For the input "a", val is
            // 0x610000 and the output is "YQ==".
            out[index + 3] = alphabet[(quad ? (val & 0x3f) : 64)];
            val >>= 6;
            out[index + 2] = alphabet[(trip ? (val & 0x3f) : 64)];
            val >>= 6;
            out[index + 1] = alphabet[val & 0x3f];
            val >>= 6;
            out[index + 0] = alphabet[val & 0x3f];

        } 
    } 
    /**
     * Holds 65 characters: positions 0–63 map six-bit values and position 64 is the padding
     * character. As a static field it is ready before onCreate calls initView.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray(); 
    /**
     * Reads the whole file into memory in 16 KiB chunks. A missing file throws
     * FileNotFoundException, which passes up to the catch in onCreate.
     */
    private void initData() throws IOException
    { 

        String id = "code"; 
        File file = new File(id);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int read = 0;
        InputStream jf = null;
        InputStream bis = null;
        try {
            jf = new FileInputStream(file);
            bis = new BufferedInputStream(jf);
            byte[] buf = new byte[16 * 1024];

            while ((read = bis.read(buf)) != -1)
            {
                // Only positive counts are appended, so each write copies exactly the bytes just
                // read.
                if (read > 0) {
                    bos.write(buf, 0, read);
                }
            }
            bos.toByteArray();
        }finally  {
            // Closing errors are printed rather than thrown, so the finally block never replaces
            // an exception from the read loop.
            try {
                if(jf != null) jf.close();
                if(bis != null) bis.close();
                if(bos != null) bos.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }  
    } 
    /**
     * Reads the same file as characters into a CharArrayWriter. Unlike initData, it handles a
     * missing file and read errors itself, so it never throws to onCreate.
     */
    private void initOnclick() 
    { 
        String id = "code";  
        File file = new File(id);
        CharArrayWriter bos = new CharArrayWriter();
        int read = 0;
        Reader jf = null;
        Reader bis = null;
        try {
            // The inner catch handles only a missing file and leaves jf null. The null check below
            // then returns early, and the finally block still runs.
            try {  
                jf = new FileReader(file);
            } catch (FileNotFoundException e2) { 
                e2.printStackTrace();
            } 
            // 文件打不开时没有可读取的内容
            if (jf == null) {
                return;
            }
            bis = new BufferedReader(jf);
            char[] buf = new char[16 * 1024];

            // Reads in 16 KiB character chunks until read returns -1 at the end of the file.
            while ((read = bis.read(buf)) != -1) {
                if (read > 0) {
                    bos.write(buf, 0, read);
                }
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }finally  {
            try {
                if(bos != null) bos.close();
                if(bis != null) bis.close();
                if(jf != null) jf.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }

    }

}
