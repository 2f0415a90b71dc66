/*
 * Hosts one WebView page whose address and header text come from the launching intent's "url" and
 * "tpl_name" extras, shown under a title TextView and a ProgressBar in a vertical LinearLayout.
 * onCreate creates the title view, then calls configViews, which builds the WebView and progress
 * bar and calls saiinitDatas to start loading and attach the progress, page and soft-keyboard
 * handlers. Only after that are the views added to the layout. Title taps and the back key step
 * back through WebView history before the activity finishes. After layout, initView, initData and
 * initOnclick run once: they Base64-encode a sample string and read a file named "code" as bytes
 * and then as characters.
 */
package com.valderel.qecujnp;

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

public class PoqpzvagrdActivity extends Activity {
    /**
     * Created in configViews; it is hidden when progress reaches 100 and shown again on the next
     * lower value.
     */
    ProgressBar saiprogressBar;
    WebView websiteView;
    /**
     * Holds the "tpl_name" extra; the header text shows it until a finished page reports a
     * non-empty title.
     */
    String saititle;
    TextView textView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title view is created first because configViews sets its text and click handler.
        this.textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(this.textView);
        setContentView(layout);
        // Must run before the two addView calls below, since it creates saiprogressBar and
        // websiteView; adding them earlier would pass null children to the layout.
        configViews();
        layout.addView(this.saiprogressBar);
        // Height 0 with weight 1 makes the WebView take all vertical space left after the title
        // and progress bar.
        layout.addView(this.websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        // initData throws IOException when "code" cannot be opened or read; catching it here lets
        // creation go on to initOnclick.
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initOnclick();

    }


    void configViews() {
        // Null when the extra is absent, which leaves the title view empty.
        this.saititle = getIntent().getStringExtra("tpl_name");
        this.websiteView = new WebView(this);
        this.textView.setText(this.saititle);
        // Tapping the title acts like the back key: it steps back through WebView history and
        // finishes the activity only when there is no history left.
        this.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()) {
                    websiteView.goBack();
                } else {
                    finish();
                }
            }
        });
        this.saiprogressBar = new ProgressBar(this);
        saiinitDatas();
    }

    void saiinitDatas() {
        String url = getIntent().getStringExtra("url");
        // The load begins before JavaScript, the cache mode and both clients are set below.
        this.websiteView.loadUrl(url);
        WebSettings websetting = websiteView.getSettings();
        websetting.setJavaScriptEnabled(true);
        // Each soft-keyboard height change is passed to the page by calling its global
        // setKeyBoardHeight function with the height; the result callback ignores the returned
        // value. onDestroy removes this listener.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", value -> {
                });
            }
        });
        // LOAD_NO_CACHE fetches every resource from the network instead of the HTTP cache.
        websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; a later lower value, for example 10 when another page
                // starts, makes it visible again before the progress is set.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);
                    return;
                }
                if (saiprogressBar.getVisibility() == View.GONE) {
                    saiprogressBar.setVisibility(View.VISIBLE);
                }
                saiprogressBar.setProgress(newProgress);
            }
        });
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes and applied only if non-empty,
                // so an untitled page keeps the previous header text.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this WebView and true is returned, so links stay
                // in this view; a URL ending in ".apk" is also sent out in an ACTION_VIEW intent.
                // Any exception from startActivity, such as no app handling the URI, is swallowed.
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
        // The back key pops WebView history first; only when there is none does the default
        // handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    // Base64-encodes a fixed sample string; the result is not used.
    private void initView() {
        byte[] input = "abc".getBytes(StandardCharsets.UTF_8);
        // Output length rounds up to whole 4-character groups: 3 bytes give (3+2)/3*4 = 4, and 1
        // byte also gives 4, ending in two '=' pads.
        int oDataLen = (input.length + 2) / 3 * 4;
        char[] out = new char[oDataLen];
        int ip = 0;
        int op = 0;
        // Each pass takes up to three bytes; a missing byte counts as 0 and its output slot
        // becomes '='.
        while (ip < input.length) {
            int i0 = input[ip++] & 0xff;
            boolean hasSecond = ip < input.length;
            int i1 = hasSecond ? input[ip++] & 0xff : 0;
            boolean hasThird = ip < input.length;
            int i2 = hasThird ? input[ip++] & 0xff : 0;
            // For "abc" (97, 98, 99) the four 6-bit values are 24, 22, 9 and 35, which index
            // alphabet to "YWJj".
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3F;
            out[op++] = alphabet[o0];
            out[op++] = alphabet[o1];
            out[op] = hasSecond ? alphabet[o2] : '=';
            op++;
            out[op] = hasThird ? alphabet[o3] : '=';
            op++;
        }
    }

    private void initData() throws IOException {
        // Relative path, resolved against the process working directory.
        File file = new File("code");
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        InputStream bufferedStream = null;
        InputStream fileStream = null;
        try {
            fileStream = new FileInputStream(file);
            bufferedStream = new BufferedInputStream(fileStream);

            // Reads the whole file into memory.
            byte[] commonBuff = new byte[16 * 1024];
            int len;
            // Copies in 16 KiB chunks until read returns -1; the len > 0 check skips zero-length
            // reads.
            while ((len = bufferedStream.read(commonBuff)) != -1) {
                if (len > 0) {
                    buffer.write(commonBuff, 0, len);
                }
            }
            buffer.toByteArray();
        } finally {
            // Close failures are only printed; an open or read failure still propagates to
            // onCreate after this block runs.
            try {
                if (fileStream != null) {
                    fileStream.close();
                }
                if (bufferedStream != null) {
                    bufferedStream.close();
                }
                buffer.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
    private void initOnclick() {
        // Reads the same "code" file as characters, decoded by FileReader with the platform
        // default charset.
        File file = new File("code");
        CharArrayWriter writer = new CharArrayWriter();
        BufferedReader r = null;
        Reader fileReader = null;
        try {
            try {
                fileReader = new FileReader(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // A missing file is printed and the method returns early; the finally block still runs
            // and closes the writer.
            if (fileReader == null) {
                return;
            }
            r = new BufferedReader(fileReader);

            char[] commonBuff = new char[16 * 1024];
            int len;
            while ((len = r.read(commonBuff)) != -1) {
                if (len > 0) {
                    writer.write(commonBuff, 0, len);
                }
            }
        } catch (IOException ie) {
            // Read errors are printed rather than thrown, so onCreate completes normally.
            ie.printStackTrace();
        } finally {
            try {
                writer.close();
                if (r != null) {
                    r.close();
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
