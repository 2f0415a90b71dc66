/*
 * Shows a web page in a full-screen WebView under a tappable title bar. The URL and the first
 * title come from the launching Intent's "url" and "tpl_name" extras. configViews builds the views
 * and calls saiinitDatas to wire the WebView's settings and callbacks, and onCreate then stacks
 * the title, progress bar and WebView vertically. Both the title tap and the hardware back key
 * step back through the page history before closing the activity. A soft-keyboard listener sends
 * the keyboard height into the page and is removed in onDestroy. onCreate ends by running
 * initView, initData and initOnclick, which encode a fixed string and read a file named "code"
 * without touching the views.
 */
package com.dortemex.jtfkrpvz;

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
import java.nio.charset.StandardCharsets;

public class FbqmsbActivity extends Activity {
    /**
     * These are set up in configViews, and the layout code and all later callbacks assume they are
     * non-null.
     */
    WebView websiteView;
    TextView textView;
    String saititle;
    ProgressBar saiprogressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // textView must exist before configViews runs, because configViews sets its text and click
        // listener.
        textView = new TextView(this);
        configViews();
        LinearLayout saiLayout = new LinearLayout(this);
        saiLayout.setOrientation(LinearLayout.VERTICAL);
        saiLayout.addView(textView);
        saiLayout.addView(saiprogressBar);
        // A height of 0 with weight 1 makes the WebView fill whatever vertical space the title and
        // progress bar leave.
        saiLayout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(saiLayout);
        initView();
        // A missing or unreadable "code" file reaches this point as an IOException and is only
        // logged, so startup still goes on to initOnclick.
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

        // Tapping the title acts as a back button: it goes one history step back if there is one,
        // otherwise it closes the activity.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        WebSettings webSettings;
        // Enable Javascript
        Intent intent = getIntent();
        final String saiurl = intent.getStringExtra("url");
        websiteView.loadUrl(saiurl);
        webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // On each keyboard change the height is sent to the page as a call to its own
        // setKeyBoardHeight function, e.g. a height of 812 runs javascript:setKeyBoardHeight(812).
        // The page must define that function, and the returned value is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> {
            String js = "javascript:setKeyBoardHeight(" + height + ")";
            websiteView.evaluateJavascript(js, value -> {

            });
        });

        // LOAD_NO_CACHE makes every load go to the network instead of the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Force links and redirects to open in the Website view and not in any other browser
// 加载完成
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // At 100 the bar is hidden, and any lower value shows it again, so each new
                // navigation brings the bar back.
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
                // The title is read 500 ms later and replaces the tpl_name title only when the
                // page reports a non-empty one.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        textView.setText(view.getTitle());
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView and true is returned, so ordinary
                // links never open an outside browser.
                view.loadUrl(url);
                // Links ending in .apk are also handed to the system as an ACTION_VIEW intent, and
                // any failure, such as no app to handle it, is dropped silently.
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent1 = new Intent();
                        intent1.setAction(Intent.ACTION_VIEW);
                        intent1.setData(Uri.parse(url));
                        startActivity(intent1);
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
        // This passes the window, matching the listener that saiinitDatas registered against this
        // activity.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history, and only with no history left does the
        // default handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * These are 64 symbols plus '=' at index 64, which the loop below uses as the padding
     * character.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    private void initView() {
        final String salt = "abc";

        // Base64-encode the bytes into cs; the result is not used
        byte[] bytes = salt.getBytes(StandardCharsets.UTF_8);
        // Each group of three input bytes becomes four output characters, rounded up, so the three
        // bytes of "abc" give ((3+2)/3)*4 = 4.
        int b64Len = ((bytes.length + 2) / 3) * 4;
        char[] cs = new char[b64Len];
        int out = 0;
        for (int i = 0; i < bytes.length; i += 3) {
            // Up to three bytes are packed into one 24-bit value, and i1 and i2 record whether the
            // second and third bytes exist.
            int i0 = (bytes[i] & 0xFF) << 8;
            int i1 = 0;
            if (i + 1 < bytes.length) {
                i0 |= (bytes[i + 1] & 0xFF);
                i1 = 1;
            }
            i0 <<= 8;
            int i2 = 0;
            if (i + 2 < bytes.length) {
                i0 |= (bytes[i + 2] & 0xFF);
                i2 = 1;
            }
            // The group is written right to left, taking 6 bits at a time. A missing second or
            // third byte puts '=' (index 64) in the last one or two positions.
            cs[out + 3] = alphabet[(i2 != 0) ? (i0 & 0x3F) : 64];
            i0 >>= 6;
            cs[out + 2] = alphabet[(i1 != 0) ? (i0 & 0x3F) : 64];
            i0 >>= 6;
            cs[out + 1] = alphabet[i0 & 0x3F];
            i0 >>= 6;
            cs[out + 0] = alphabet[i0 & 0x3F];
            out += 4;
        }

    }

    private void initData() throws IOException {
        // This is a relative path, resolved against the process working directory.
        File f = new File("code");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream fis = null;
        InputStream in = null;
        try {
            fis = new FileInputStream(f);
            in = new BufferedInputStream(fis);

            byte buf[] = new byte[1024 * 16];
            int lenght;

            // The loop reads in 16 KB chunks until read returns -1, appending each chunk to baos.
            while (-1 != (lenght = in.read(buf))) {
                if (lenght > 0) baos.write(buf, 0, lenght);
            }

            byte[] bytes = baos.toByteArray();
        } finally {
            // fis is closed before in, and any close error is printed rather than rethrown.
            try {
                if (fis != null) fis.close();
                if (in != null) in.close();
                baos.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    private void initOnclick() {
        // This reads the same "code" file as characters. A missing file is logged and leaves fr
        // null, so the read loop is skipped.
        File f = new File("code");
        CharArrayWriter caw = new CharArrayWriter();
        FileReader fr = null;
        BufferedReader br = null;
        char buf[] = new char[1024 * 16];
        int lenght;
        try {
            try {
                fr = new FileReader(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fr != null) {
                br = new BufferedReader(fr);
                while (-1 != (lenght = br.read(buf))) {
                    if (lenght > 0) caw.write(buf, 0, lenght);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The writer and both readers are closed here, and any error is printed rather
                // than thrown.
                caw.close();
                if (br != null) br.close();
                if (fr != null) fr.close();
            } catch (Exception e) {

                System.out.println(e);

            }
        }
    }

}
