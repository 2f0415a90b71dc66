/*
 * Shows a web page in a WebView whose address comes from the launching intent's "url" extra, under
 * a title line and a progress bar that are all built in code. onCreate creates the title view, and
 * configViews then builds the layout and hands off to saiinitDatas, which loads the page and
 * installs the keyboard, progress, title and link handlers. The title starts as the "tpl_name"
 * extra and is replaced by the page's own title after each page finishes. The back key and taps on
 * the title step back through WebView history before the activity closes. initView, initData and
 * initOnclick run once after that and only read stored strings and free storage into locals.
 */
package com.dortedor.zjezrutkoa;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HumActivity extends Activity {
    WebView websiteView;
    TextView textView;
    ProgressBar saiprogressBar;
    String saititle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title view must exist before configViews runs, because configViews sets its text and
        // click handler.
        textView=new TextView(this);
        configViews();
        initView();
        initData();
        initOnclick();
    }
    void configViews(){
        saititle=this.getIntent().getStringExtra("tpl_name");
        websiteView=new WebView(HumActivity.this);
        textView.setText(saititle);
        // A tap on the title behaves like a back button: it steps back one history entry while
        // there is one, and otherwise closes the activity.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(websiteView.canGoBack()){
                    websiteView.goBack();
                }else{
                    HumActivity.this.finish();
                }
            }
        });
        saiprogressBar=new ProgressBar(this);
        LinearLayout root=new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(textView);
        root.addView(saiprogressBar);
        // The WebView is added last with MATCH_PARENT height, so it sits below the title and
        // progress bar and takes the rest of the column.
        root.addView(websiteView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        // Loading starts inside configViews, so the later setup steps in onCreate run after the
        // page request has been issued.
        saiinitDatas();
    }
    void saiinitDatas() {
        String surl=this.getIntent().getStringExtra("url");
        // The page is requested before JavaScript, caching and the clients below are configured.
        websiteView.loadUrl(surl);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Whenever the soft keyboard height changes, the page's setKeyBoardHeight function is
        // called with that height, for example "setKeyBoardHeight(600)". The callback ignores the
        // result, and the page needs JavaScript enabled for the call to run.
        KeyboardUtils.registerSoftInputChangedListener(HumActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")",value -> {

                });
            }
        });
        // LOAD_NO_CACHE makes every load come from the network rather than from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value shows it again if it was hidden and
                // records the value, so a progress report of 40 after a finished page makes it
                // visible at 40.
                if(newProgress==100){
                    saiprogressBar.setVisibility(View.GONE);

                }else {
                    if(saiprogressBar.getVisibility()==View.GONE){
                        saiprogressBar.setVisibility(View.VISIBLE);

                    }
                    saiprogressBar.setProgress(newProgress);
                }
            }
        });
        websiteView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes, and it replaces the text only
                // when it is non-empty. Otherwise the previous text stays.
                textView.postDelayed(()->{
                    if(!TextUtils.isEmpty(view.getTitle()))
                        textView.setText(view.getTitle());
                },500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true tells the WebView
                // not to handle the navigation itself.
                view.loadUrl(url);
                // Links ending in ".apk" are also passed to the system as an ACTION_VIEW intent.
                // Any exception from that launch, such as no app handling it, is swallowed.
                if(url.endsWith(".apk")){
                    try {
                        Intent intent=new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url=Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }catch (Exception ignored){
                    }
                }
                return true;
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in saiinitDatas, so it no longer calls into
        // this activity's WebView.
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The back key goes back in WebView history while possible. Otherwise it falls through to
        // the default handling.
        if(keyCode==KeyEvent.KEYCODE_BACK&&websiteView.canGoBack()){
            websiteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }
    private void initView() {
        List<String> students = new ArrayList<String>();
        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(this);
        // Reads the "key" entry from the default shared preferences, with null when it is absent.
        // Any exception during parsing or conversion is caught and printed, so onCreate continues.
        String jsons = preferences.getString("key", null);
        try {
            Gson gson = new Gson();
            JsonArray objects = new JsonParser().parse(jsons).getAsJsonArray();
            for (JsonElement object : objects) {
                String s = gson.fromJson(object, String.class);
                students.add(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {

        List<String> students= new ArrayList<>();
        // Reads the same "key" name through SPUtils and returns early for a missing or empty
        // value. Parse errors here are not caught, so a value that is not a JSON array throws out
        // of onCreate.
        String jsons= SPUtils.getInstance().getString("key");
        if(TextUtils.isEmpty(jsons)){
            return;
        }
        Gson gson=new Gson();
        JsonArray array= JsonParser.parseString(jsons).getAsJsonArray();
        for (JsonElement element:array){
            String s= gson.fromJson(element,String.class);
            students.add(s);
        }
    }

    private void initOnclick() {
        String sdcard_path="";
        // Free space is measured only while external storage is mounted. Otherwise sdcard_path
        // keeps its initial value.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File sd=Environment.getExternalStorageDirectory();
            StatFs sf=new StatFs(sd.getPath());
            // Free bytes are available blocks times block size in long arithmetic. For example,
            // 250000 blocks of 4096 bytes give 1024000000 bytes, which Formatter turns into a
            // human-readable size string.
            sdcard_path= Formatter.formatFileSize(this,sf.getAvailableBlocksLong()*sf.getBlockSizeLong());
        }

    }

}
