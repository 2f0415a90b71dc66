/*
 * Hosts one web page inside a bare activity: a title TextView, a ProgressBar and a WebView stacked
 * vertically, with the address and first title taken from the launching Intent's "url" and
 * "tpl_name" extras. onCreate builds the layout, but configViews creates the WebView and
 * ProgressBar and starts loading before either is attached, so configViews must run before they
 * are added. Tapping the title or pressing Back steps back through the page history, and leaves
 * the activity only once there is none. A soft-keyboard listener registered while loading is
 * removed in onDestroy.
 */
package com.lordalix.iufu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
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

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.KeyboardUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class KulcfgpmActivity extends Activity {

    /**
     * Created in configViews and used by the title click handler, onKeyDown and the keyboard
     * callback, all of which expect it to be set already.
     */
    WebView websiteView;
    TextView textView;
    String saititle;
    /**
     * Created in configViews; the WebChromeClient shows, hides and fills it as pages load.
     */
    ProgressBar saiprogressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textView);
        // The layout goes on screen now, and the progress bar and WebView are appended later
        // because they do not exist until configViews runs.
        setContentView(layout);
        configViews();
        layout.addView(saiprogressBar);
        // Height 0 with weight 1 gives the WebView all the vertical space left below the title and
        // progress bar.
        layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        initView();
        initData();
        // initOnclick may ask for storage permissions, so any permission dialog appears over a
        // page that is already loading.
        initOnclick();
    }
    void configViews() {
        // When the extra is absent this is null, and the title shows empty until a finished page
        // supplies its own title.
        saititle = getIntent().getStringExtra("tpl_name");
        websiteView = new WebView(this);

        textView.setText(saititle);
        // The title acts as a back button: one step back in the page history, or finish when there
        // is no history.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (websiteView.canGoBack()){
                    websiteView.goBack();
                }else {
                    finish();
                }
            }
        });
        saiprogressBar = new ProgressBar(this);
        // Called here so that loading starts before the WebView is placed in the layout.
        saiinitDatas();
    }
    void saiinitDatas() {
        String saiurl = getIntent().getStringExtra("url");
        // The address is taken as given from the "url" extra, and loading begins before the
        // settings and clients below are applied.
        websiteView.loadUrl(saiurl);
        WebSettings webSettings = websiteView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Each keyboard height change is forwarded to the page; a height of 300, for example, runs
        // setKeyBoardHeight(300), and the script's return value is ignored.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                websiteView.evaluateJavascript("javascript:setKeyBoardHeight("
                        + height + ")", value -> {
                });
            }
        });
        // LOAD_NO_CACHE makes every load go to the network instead of using cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websiteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value, such as 40 at the start of the next
                // navigation, makes it visible again and sets its progress to 40.
                if (newProgress == 100){
                    saiprogressBar.setVisibility(View.GONE);
                }else{
                    if (saiprogressBar.getVisibility() == View.GONE)
                        saiprogressBar.setVisibility(View.VISIBLE);
                    saiprogressBar.setProgress(newProgress);
                }

            }
        });
        websiteView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read 500 ms after the page finishes, and the current text is kept
                // when the page title is empty.
                textView.postDelayed(() -> {
                    if (!TextUtils.isEmpty(view.getTitle())){
                        textView.setText(view.getTitle());
                    }
                },500);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView, and returning true stops WebView from
                // handling it any other way.
                view.loadUrl(url);
                // Addresses ending in ".apk" are also handed to any app that accepts ACTION_VIEW
                // on that URI; if none can be started, the exception is swallowed.
                if (url.endsWith(".apk")){
                    try {
                        Intent saiintent = new Intent();
                        saiintent.setAction(Intent.ACTION_VIEW);
                        Uri saicontent_url = Uri.parse(url);
                        saiintent.setData(saicontent_url);
                        startActivity(saiintent);
                    }catch (Exception saie){

                    }

                }
                return true;
            }

        });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener attached to this window in saiinitDatas.
        KeyboardUtils.unregisterSoftInputChangedListener(this.getWindow());
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while there is page history; otherwise the default handling runs,
        // which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (websiteView.canGoBack()) {
                websiteView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Walks the installed packages and returns at the first whose name equals targetPackageName;
     * any exception is only printed.
     */
    private void initView() {
        try {
            PackageInfo info;
            String targetPackageName = "abc";
            if (TextUtils.isEmpty(targetPackageName)) {
                throw new Exception("请传入指定包名！");
            }
            PackageManager packageManager = getPackageManager();
            List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
            if (installedPackages != null) {
                for (int i = 0; i < installedPackages.size(); i++) {
                    info = installedPackages.get(i);
                    if (targetPackageName.equals(info.packageName)) {
                        //是否安装了指定的软件
                        return;
                    }
                }
            }
            //指定的软件没有安装
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initData() {
        //创建文件夹
        String saiPIC_PATH = "";
        File sai_dir_path = new File(saiPIC_PATH);
        if (!sai_dir_path.exists()) {
            sai_dir_path.mkdirs();
        }
        String saifil_name = "";
        File image_file = new File(saiPIC_PATH,saifil_name);
        if (image_file.exists()){
            image_file.delete();
        }
        try {
            Bitmap image_bmp = null;
            image_bmp = null;
            // 3、创建输出流
            FileOutputStream fos = new FileOutputStream(image_file);
            // 4、第二个参数代表图片的质量，最大值为100,0-100，
            image_bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The read and write storage permissions are checked for the package
     * "com.share.gudd.intentshare" rather than for this app, and each one that package lacks is
     * then requested for this activity.
     */
    private void initOnclick() {
        PackageManager pm = getPackageManager();
        String saiWRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
        String packageName = "com.share.gudd.intentshare";
        boolean saiWRITE = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission(saiWRITE_EXTERNAL_STORAGE, packageName));
        if(!saiWRITE) {
            // Runtime permission requests exist only from API 23 (M); below that nothing is
            // requested.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String saipermissions[] = {saiWRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this, saipermissions, 123);
            }
        }

        String saiREAD_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
        boolean saiREAD = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission(saiREAD_EXTERNAL_STORAGE, packageName));
        if(! saiREAD) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String saipermissions[] = {saiREAD_EXTERNAL_STORAGE};
                // Both requests use request code 123, so a result handler cannot tell them apart
                // by code.
                ActivityCompat.requestPermissions(this, saipermissions, 123);
            }
        }
    }
}
