package com.fenvovan.lqwbdj;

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
import java.nio.charset.StandardCharsets;

public class JwhcActivity extends Activity {

    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        setContentView(layout);
        configViews();
        layout.addView(saiprogressBar);
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        initView();

        try {

            initData();

        } catch (IOException e) {

            e.printStackTrace();
        }

        initOnclick();
    }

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
        saiinitDatas();
    }

    void saiinitDatas() {

        String url = getIntent().getStringExtra("url");
        websiteView.loadUrl(url);

        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        KeyboardUtils.registerSoftInputChangedListener(JwhcActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {

                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {
                });

            }
        });

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                if (newProgress == 100)
                    saiprogressBar.setVisibility(View.GONE);
                else {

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
                view.loadUrl(url);

                if (url.endsWith(".apk")) {

                    try {

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception ignored) {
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
        //JAVA BASE64
        byte[] input = ("abc").getBytes(StandardCharsets.UTF_8);   //待编码文字

        int saiint = (input.length + 2) / 3 * 4;

        char[] bytes = new char[saiint];

        for (int z = 0, s = 0; z < input.length; z += 3, s += 4) {  //s 最多递增到 base64串长度

            int sass = (input[z] & 0xff) << 8;
            boolean pad = false;

            if (z + 1 < input.length) {

                sass |= (input[z + 1] & 0xff);
                pad = true;
            }

            sass <<= 8;

            boolean pad2 = false;
            if (z + 2 < input.length) {

                sass |= (input[z + 2] & 0xff);
                pad2 = true;
            }

            bytes[s + 3] = symbols[pad2 ? (sass & 0x3f) : 64];

            sass >>= 6;
            bytes[s + 2] = symbols[pad ? (sass & 0x3f) : 64];

            bytes[s + 1] = symbols[(sass >>= 6) & 0x3f];
            bytes[s + 0] = symbols[(sass >>= 6) & 0x3f];
        }
    }

    private final static char[] symbols =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    private void initData() throws IOException {

        File file = new File("code");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try {
            int len;
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            byte[] temp = new byte[16 * 1024];
            while ((len = bis.read(temp)) != -1) {
                if (len > 0) baos.write(temp, 0, len);
            }
            byte[] bytes = baos.toByteArray();    //got result
        } finally {
            try {
                if (fis != null) fis.close();
                if (bis != null) bis.close();
                baos.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    private void initOnclick() {

        File file = new File("code");
        CharArrayWriter charWriter = new CharArrayWriter();
        FileReader reader = null;
        BufferedReader br = null;
        try {
            int len;
            try {
                reader = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                reader = null;
            }
            // nothing to read without an open file
            if (reader == null) {
                return;
            }
            br = new BufferedReader(reader);
            char[] cbuf = new char[16 * 1024];
            while ((len = br.read(cbuf)) != -1) {
                if (len > 0) charWriter.write(cbuf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (charWriter != null) charWriter.close();
                if (br != null) br.close();
                if (reader != null) reader.close();
            } catch (Exception e) {
                System.out.println(e);
            }


        }
    }
}
