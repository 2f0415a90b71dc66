/*
 * Shows a web page in a vertical layout: a title text on top, a progress bar, then a WebView
 * filling the rest of the screen. The URL comes from the launching intent's "url" extra and the
 * starting title from its "tpl_name" extra. onCreate builds the layout, and configViews attaches
 * the views and starts loading; initView, initData and initOnclick then run in that order. The
 * back key and taps on the title step back through page history before closing. initData also
 * deletes log files whose name date falls at least the configured number of save days before
 * today, using a background thread.
 */
package com.calteren.ssju;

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
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JpbqavpecActivity extends Activity {
    String saititle; ProgressBar saiprogressBar; WebView websiteView; TextView textView;
    @Override protected void onCreate(Bundle bundle) {
        // The title is added to the root before configViews runs, because configViews finds the
        // root through textView.getParent() and appends the other views below it, keeping the
        // title on top.
        super.onCreate(bundle); LinearLayout root = new LinearLayout(this); root.setOrientation(LinearLayout.VERTICAL); root.addView(textView = new TextView(this)); setContentView(root);
        configViews(); initView(); initData(); initOnclick();
    }
    void configViews() {
        saititle = getIntent().getStringExtra("tpl_name"); websiteView = new WebView(this); textView.setText(saititle);
        // Tapping the title acts as a back button: it steps back one page and finishes the
        // activity only when there is no history.
        textView.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { if (websiteView.canGoBack()) { websiteView.goBack(); } else { finish(); } } });
        // Height 0 with weight 1 lets the WebView take all vertical space left after the title and
        // progress bar.
        saiprogressBar = new ProgressBar(this); LinearLayout root = (LinearLayout) textView.getParent(); root.addView(saiprogressBar); root.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)); saiinitDatas();
    }
    void saiinitDatas() {
        // Each soft keyboard height change is passed to the page's setKeyBoardHeight function; for
        // example, a 300-pixel keyboard evaluates setKeyBoardHeight(300).
        String url = getIntent().getStringExtra("url"); websiteView.loadUrl(url); WebSettings settings = websiteView.getSettings(); settings.setJavaScriptEnabled(true); KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() { @Override public void onSoftInputChanged(int height) { websiteView.evaluateJavascript("javascript:setKeyBoardHeight(" + height + ")", s -> {}); } });
        // The bar hides at 100 and reappears for any lower value, so it shows again when a later
        // page starts loading.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); websiteView.setWebChromeClient(new WebChromeClient() { @Override public void onProgressChanged(WebView view, int newProgress) { super.onProgressChanged(view, newProgress); if (newProgress == 100) { saiprogressBar.setVisibility(View.GONE); } else { if (saiprogressBar.getVisibility() == View.GONE) { saiprogressBar.setVisibility(View.VISIBLE); } saiprogressBar.setProgress(newProgress); } } });
        // The page title replaces the intent title 500 ms after a page finishes, unless the page
        // has no title. Returning true keeps every link in this WebView, and a URL ending in .apk
        // is also handed to an ACTION_VIEW intent, with launch failures ignored.
        websiteView.setWebViewClient(new WebViewClient() { @Override public void onPageFinished(WebView view, String url) { super.onPageFinished(view, url); textView.postDelayed(() -> { if (!(TextUtils.isEmpty(view.getTitle()))) { textView.setText(view.getTitle()); } }, 500); } @Override public boolean shouldOverrideUrlLoading(WebView view, String url) { view.loadUrl(url); if (url.endsWith(".apk")) { try { Intent inten = new Intent(); inten.setAction(android.content.Intent.ACTION_VIEW); inten.setData(Uri.parse(url)); startActivity(inten); } catch (Exception e) { } } return true; } });
    }
    @Override protected void onDestroy() {
        // Removes the keyboard listener registered in saiinitDatas.
        super.onDestroy(); KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack(); return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private static final Map<String, Gson> GSONS = new ConcurrentHashMap<>();
    private static final byte TYPE_BOOLEAN    = 0; private static final byte TYPE_INT        = 1; private static final byte TYPE_LONG       = 2; private static final byte TYPE_DOUBLE     = 3; private static final byte TYPE_STRING     = 4; private static final byte TYPE_JSON_OBJECT = 5; private static final byte TYPE_JSON_ARRAY  = 6;
    private void initView() {
        // Returns early when the log directory is absent; otherwise it lists every entry, since
        // the filter accepts all names.
        String temp = CONFIG.getDir(); File file = new File(temp); if (!file.exists()) { return; } File[] fi = file.listFiles(new FilenameFilter() { @Override public boolean accept(File dir, String name) { return true; } }); Collections.addAll(new ArrayList<File>(), fi);
    }
    /**
     * The Gson writes null fields and leaves characters such as < and > unescaped.
     */
    private static Gson createGson() { Gson gson = null; gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create(); return gson; }
    private void initData() {
        // Cleanup is off when save days is zero or negative. Today's path is dir/yyyy_MM_dd.txt,
        // and its parent directory's entries are listed.
        if (CONFIG.getSaveDays() <= 0)   return; date = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date()); filePath = new File(CONFIG.getDir(), date + ".txt").getPath(); File[] files = new File(filePath).getParentFile().listFiles(new FilenameFilter() { @Override public boolean accept(File dir, String name) { return true; } });
        if (files == null || files.length <= 0)   return;
        // The cutoff is today's midnight minus saveDays days; with saveDays 3, a file dated three
        // days back equals saveTime and is deleted, while one dated two days back is kept. Names
        // without a date are skipped, and one ParseException ends the loop.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()); try { Date curDate = sdf.parse(date); long curTime = curDate.getTime(); long saveTime = curTime - CONFIG.getSaveDays() * 86400000L; for (final File aFile : files) { String name = aFile.getName(); int l = name.length(); String logDay = findDate(name); if (TextUtils.isEmpty(logDay)) { continue; } Date aDate = sdf.parse(logDay); long aTime = aDate.getTime(); if (aTime <= saveTime) { EXECUTOR.execute(new Runnable() { @Override public void run() { if (!aFile.delete()) { Log.e("LogUtils", "delete " + aFile + " failed!"); } } }); } } } catch (ParseException e) { e.printStackTrace(); }
    }
    /**
     * Returns the first digit group shaped as four, two and two digits joined by underscores, or
     * an empty string, which the caller skips.
     */
    private static String findDate(String str) { Matcher matcher = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}").matcher(str); return matcher.find() ? matcher.group() : ""; }
    /**
     * A single thread runs the file deletions one at a time, off the main thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final String LINE_SEP = System.getProperty("line.separator"); String key; private LogUtils.Config CONFIG = LogUtils.getConfig(); String filePath; String date;
    private void initOnclick() { PackageManager packageManager1 = Utils.getApp().getPackageManager(); String appPackageName1 = Utils.getApp().getPackageName(); try { ApplicationInfo applicationInfo1 = packageManager1.getApplicationInfo(appPackageName1, PackageManager.GET_META_DATA); Object tstr = String.valueOf(applicationInfo1.metaData.get(key)); } catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); } }
}
