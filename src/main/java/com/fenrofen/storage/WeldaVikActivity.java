/*
 * Loads the "url" extra of the launching Intent into a WebView that sits below a title row and a
 * progress bar, with the "tpl_name" extra as the first title. The WebView and progress bar come
 * from configViews, which calls saiinitDatas to set up loading, and onCreate adds them to the
 * layout only after that call. Navigation back walks WebView history before the activity closes.
 * Setup then parses a JSON string array stored under "key" in two preference stores, and computes
 * free external storage space.
 */
package com.fenrofen.storage;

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
import android.webkit.ValueCallback;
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

public class WeldaVikActivity extends Activity  {

  String saititle;
  WebView  websiteView;

  TextView textView;

  /**
   * Assigned in configViews. The addView call in onCreate that follows needs it to be non-null.
   */
  ProgressBar saiprogressBar;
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
    // The weight of 1 with zero height makes the WebView take all vertical space not used by the
    // title and progress bar.
    layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

       initView();
       initData();
       initOnclick();
  }



  void configViews(){

    saititle = getIntent().getStringExtra("tpl_name");
    websiteView = new WebView(this);
    textView.setText(saititle);

        // A title tap goes back one page when possible and otherwise finishes the activity,
        // matching the back key handling below.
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

    void saiinitDatas(){
       String url = getIntent().getStringExtra("url");

        websiteView.loadUrl(url);

        final WebSettings settings = websiteView.getSettings();

        settings.setJavaScriptEnabled(true);
        // Sends every keyboard height change into the page as a call to setKeyBoardHeight. For
        // example, a height of 0 after the keyboard closes runs "javascript:setKeyBoardHeight(0)".
        // The callback discards the result.
        KeyboardUtils.registerSoftInputChangedListener(this, new  KeyboardUtils. OnSoftInputChangedListener(){
            @Override
            public void onSoftInputChanged(int height){
                // 适配软键盘弹起时的流程
                websiteView .evaluateJavascript( "javascript:setKeyBoardHeight("+height+ ")" , new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            }
        });

        // 不使用缓存，只从网络获取数据
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        websiteView.setWebChromeClient(new WebChromeClient()  {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar disappears at 100 and reappears for any lower value, with its progress
                // set to that value.
                if (newProgress == 100) {
                    saiprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (saiprogressBar.getVisibility() == View.GONE) {
                        saiprogressBar.setVisibility(View.VISIBLE); //开始加载网页时显示进度条
                    }
                    saiprogressBar.setProgress(newProgress); //设置进度值
                }
            }
        });




        // 重写WebViewClient，重写方法后如果需要跳转页需要在该方法中调用view.loadUrl("url");
        websiteView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Waits 500 ms after the page finishes, then shows the page title if it is
                // non-empty, keeping the old text otherwise.
                textView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ( !TextUtils.isEmpty(view.getTitle())) {
                            textView.setText(view.getTitle());
                        }
                    }
                }, 500);

            }
            // 重写此方法可以监听操作并拦截做自己的处理
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All navigations stay inside this WebView, and returning true tells it the app
                // took care of them. A URL ending in ".apk" is additionally opened with
                // ACTION_VIEW, ignoring any exception.
                view.loadUrl(url);
                if (url.endsWith(".apk")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);//整个Intent的配设
                        Uri content_url = Uri.parse(url);//网址
                        intent.setData(content_url);//配置uri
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
        // Removes the listener that saiinitDatas registered for this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());

    }


    // KeyEvent.KEYCODE_BACK 物理按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back only when the WebView can go back. Other keys, and back on the first page,
        // fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && websiteView.canGoBack()) {
            websiteView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    private void initView() {
        List<String> nativeUserList = new ArrayList<>();
        SharedPreferences nativePreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing "key" gives null, which makes the parse inside the try throw. Malformed or
        // non-array JSON throws there too, and every such failure is only printed.
        String nativedata = nativePreferences.getString("key", null);
        // json转list：
        try {
            Gson gson = new Gson();
            JsonArray array = new JsonParser().parse(nativedata).getAsJsonArray();
            for(JsonElement obj: array ) {
    	// Elements are turned into Strings one by one; a stored ["x","y"] produces the list "x",
    	// "y".
    	nativeUserList.add(gson.fromJson(obj, String.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initData() {
        List<String> list = new ArrayList<>();
        // SPUtils.getInstance reads its default store, which is kept apart from the default
        // SharedPreferences used in initView.
        SPUtils instance = SPUtils.getInstance();
        String key = instance.getString("key");
        // Only empty or missing values are skipped, and nothing here catches parse errors. A
        // non-empty value must therefore be a JSON array, or the exception leaves onCreate.
        if (!TextUtils.isEmpty(key)) {
            // json转list：
            Gson gson = new Gson();
            JsonArray array = JsonParser.parseString(key).getAsJsonArray();
	    for(JsonElement obj: array ) {
    	list.add(gson.fromJson(obj, String.class));
	    }
        }
    }




    private void initOnclick() {

// The size is computed only when external storage reports itself mounted.
if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

    File path = Environment.getExternalStorageDirectory();

    StatFs stFs = new StatFs(path.getPath());

    long availableBlocks =stFs.getAvailableBlocksLong();//可用的扇区数
    long blockSize = stFs.getBlockSizeLong();//每个扇区的大小
    long availableExternalMemorySize = 0;//可用SD卡空间

    // Multiplies the counts in long arithmetic; 500000 free blocks of 4096 bytes gives 2048000000
    // bytes.
    availableExternalMemorySize = availableBlocks * blockSize;

    // formatFileSize converts the byte total into a short readable size with a unit, for this
    // context's locale.
    String totalMemorySize =Formatter.formatFileSize(this,  availableExternalMemorySize);

}

    }

}
