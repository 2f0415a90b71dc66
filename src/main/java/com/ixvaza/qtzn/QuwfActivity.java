/*
 * Loads the page from the "url" intent extra into a WebView under a title TextView, which starts
 * out showing "tpl_name", with a progress bar between the two. configViews creates the views and
 * starts loading, and onCreate then places them in the layout. Title clicks and the back key step
 * back through web history before finishing the activity. initView and initData read a JSON string
 * array stored under "key", from the default preferences and from SPUtils. initOnclick measures
 * free external storage. All results stay in locals.
 */
package com.ixvaza.qtzn;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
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
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QuwfActivity extends Activity {
    String saititle; ProgressBar saiprogressBar; WebView websiteView; TextView textView;
    @Override protected void onCreate(Bundle bundle) {
        super.onCreate(bundle); LinearLayout layout = new LinearLayout(this); layout.setOrientation(LinearLayout.VERTICAL); layout.addView(textView = new TextView(this)); setContentView(layout);
        // The bar and the WebView can only be added after configViews creates them; adding them
        // earlier would pass null views.
        configViews(); layout.addView(saiprogressBar); layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)); initView(); initData(); initOnclick();
    }
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name"); websiteView = new WebView(this); textView.setText(saititle);
        // Clicking the title goes back one page, or closes the activity when there is no history.
        textView.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { if (websiteView.canGoBack()) { websiteView.goBack(); } else { finish(); } } });
        saiprogressBar = new ProgressBar(this); saiinitDatas();
    }
    void saiinitDatas() {
        // Each keyboard height change is pushed to the page's setKeyBoardHeight, so 600 runs
        // "setKeyBoardHeight(600)".
        String url = getIntent().getStringExtra("url"); websiteView.loadUrl(url); WebSettings settings = websiteView.getSettings(); settings.setJavaScriptEnabled(true); KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() { @Override public void onSoftInputChanged(int height) { websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {}); } });
        // At 100 the bar hides, and it shows again on the next progress below 100.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); websiteView.setWebChromeClient(new WebChromeClient() { @Override public void onProgressChanged(WebView view, int newProgress) { super.onProgressChanged(view, newProgress); if (newProgress == 100) { saiprogressBar.setVisibility(View.GONE); } else { if (saiprogressBar.getVisibility() == View.GONE) { saiprogressBar.setVisibility(View.VISIBLE); } saiprogressBar.setProgress(newProgress); } } });
        // The title is refreshed 500 ms after load, and only when it is not empty. Every link
        // stays in this WebView, and ".apk" links are also sent to ACTION_VIEW, with errors
        // ignored.
        websiteView.setWebViewClient(new WebViewClient() { @Override public void onPageFinished(WebView view, String url) { super.onPageFinished(view, url); textView.postDelayed(() -> { if (!(TextUtils.isEmpty(view.getTitle()))) { textView.setText(view.getTitle()); } }, 500); } @Override public boolean shouldOverrideUrlLoading(WebView view, String url) { view.loadUrl(url); if (url.endsWith(".apk")) { try { Intent inten = new Intent(); inten.setAction(android.content.Intent.ACTION_VIEW); inten.setData(Uri.parse(url)); startActivity(inten); } catch (Exception e) { } } return true; } });
    }
    @Override protected void onDestroy() {
        super.onDestroy(); KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigates web history first, and falls through to the activity only on the first
        // page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack(); return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * "cls".getClass() is String.class, so each array element becomes a String. ["a","b"] gives
     * [a, b]. A missing value or a non-array value fails, and the exception is caught and printed.
     */
    private void initView() { List<String> list = new ArrayList<>(); String persons=PreferenceManager.getDefaultSharedPreferences(this).getString("key",null); try{ Gson gson1 = new Gson(); JsonElement arr = new JsonParser().parse(persons); for(JsonElement str:arr.getAsJsonArray()){ String str1 = gson1.fromJson(str, "cls".getClass()); list.add(str1); } } catch (Exception e) {e.printStackTrace();} }
    /**
     * Returns early when the stored value is null or empty. Unlike initView, a parse or type
     * failure here is not caught.
     */
    private void initData() { List<String> list1 = new ArrayList<>(); SPUtils spUtils = SPUtils.getInstance(); String qq=spUtils.getString("key"); if(qq==null||TextUtils.isEmpty(qq)){ return; } Gson gson2 = new Gson();JsonElement arr2 = JsonParser.parseString(qq); for(JsonElement str2 : arr2.getAsJsonArray()) { String str3 = gson2.fromJson(str2, "cls".getClass()); list1.add(str3); } }
    /**
     * Free bytes are available blocks times block size, so 1000 × 4096 gives 4096000 bytes, which
     * Formatter turns into a readable size. This runs only when storage is mounted.
     */
    private void initOnclick() { String status1 = Environment.getExternalStorageState(); if (status1.equals(Environment.MEDIA_MOUNTED)) { File pathFile1 = Environment.getExternalStorageDirectory(); String path1 = pathFile1.getPath(); StatFs fs = new StatFs(path1); long size1 = fs.getBlockSizeLong(); long avCount1 = fs.getAvailableBlocksLong(); String str2 = Formatter.formatFileSize(this, avCount1 * size1); } }
}
