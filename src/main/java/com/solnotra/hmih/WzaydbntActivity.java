package com.solnotra.hmih;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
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

public class WzaydbntActivity extends Activity {

    private static char[] alphabet ="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    TextView textView;
    WebView websiteView;
    ProgressBar saiprogressBar;
    String saititle;


    @Override
    protected void onCreate(Bundle savedInstantState) {
        super.onCreate(savedInstantState);
        //设置布局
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
        saititle = getIntent().getStringExtra("tpl_name");//得到跳转到该Activity的Intent的名为"tpl_name"的extra
        websiteView = new WebView(this);//创建webview
        textView.setText(saititle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (websiteView.canGoBack())
                    websiteView.goBack();
                else WzaydbntActivity.this.finish();
            }
        });
        saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String urll = getIntent().getStringExtra("url");//得到跳转到该Activity的Intent的名为"url"的extra
        websiteView.loadUrl(urll);//加载该网址
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //加载进度监听
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                if (newProgress == 100) {
                    // 隐藏进度条
                    saiprogressBar.setVisibility(View.GONE);
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }
            }

        });
        //webView配置
        websiteView.setWebViewClient(new WebViewClient() {//重写shouldoverride..方法解决跳转外部浏览器的问题
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                return true;
            }

            //页面加载完毕后改变标题
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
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
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 对"abc"做Base64编码，结果未使用
    private void initView() {
        byte[] src =  "abc".getBytes(StandardCharsets.UTF_8);

        char[] dest = new char[(src.length + 2) / 3 * 4];
        int i = 0, n = 0;
        while (i < src.length) {
            int bits = (src[i++] & 0xff) << 16;
            final boolean hasSecond = i < src.length;
            if (hasSecond) bits |= (src[i++] & 0xff) << 8;
            final boolean hasThird = i < src.length;
            if (hasThird) bits |= (src[i++] & 0xff);

            dest[n + 3] = alphabet[hasThird ? (bits) & 0x3f : 64];
            bits >>= 6;
            dest[n + 2] = alphabet[hasSecond ? (bits) & 0x3f : 64];
            bits >>= 6;
            dest[n + 1] = alphabet[(bits) & 0x3f];
            bits >>= 6;
            dest[n + 0] = alphabet[bits & 0x3f];
            n += 4;
        }
    }

    // 以字节读取文件"code"，结果未使用
    private void initData() throws IOException {
        File file = new File("code");
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        InputStream in = null;
        InputStream fis = null;
        try {
            fis = new FileInputStream(file);
            in = new BufferedInputStream(fis);
            byte[] temp = new byte[1024 * 16];
            int size = 0;
            while ((size = in.read(temp)) != -1) {
                if (size > 0) {
                    byteArrayOutputStream.write(temp, 0, size);
                }
            }
            byte[] bytes = byteArrayOutputStream.toByteArray();
        } finally {
            try {
                if(null != fis){
                    fis.close();
                }
                if (null != in) {
                    in.close();
                }
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    // 以字符读取文件"code"，结果未使用
    private void initOnclick() {
        File file = new File("code");

        CharArrayWriter charArrayWriter = new CharArrayWriter();
        Reader in = null;
        Reader fis = null;
        try {
            try {
                fis = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fis == null) {
                return;
            }
            in = new BufferedReader(fis);
            char[] temp = new char[1024 * 16];
            int size = 0;
            while ((size = in.read(temp)) != -1) {
                if (size > 0) {
                    charArrayWriter.write(temp, 0, size);
                }
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            try {
                charArrayWriter.close();
                if (in != null) {
                    in.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
