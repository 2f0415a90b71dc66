/*
 * Shows the page named by the Intent's "url" extra in a WebView below a tappable title and a
 * progress bar, with back navigation through the page history. onCreate sets the content view,
 * calls configViews to create the WebView and the progress bar and install the web hooks, and only
 * then adds both views. The helper methods work out storage figures: initView computes used
 * external storage from StatFs block counts, initData converts a byte count to kilobytes, and
 * initOnclick checks a folder and formats a size with formetFileSize. formetFileSize picks B, KB,
 * MB or GB by powers of 1024.
 */
package com.talredor.ztsouabnvr;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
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

import java.io.File;
import java.text.DecimalFormat;

public class ArgzkActivity extends Activity { 

String saititle;
TextView textView;
WebView websiteView;


@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
textView = new TextView(this);
LinearLayout layout = new LinearLayout(this);
layout.setOrientation(LinearLayout.VERTICAL);
layout.addView(textView);
setContentView(layout);
// Must come before the addView calls that follow, which use the fields it creates.
configViews() ;
layout.addView(saiprogressBar);
layout.addView(websiteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
initView();
initData();
initOnclick();
}
void configViews() {
Intent cIntent=getIntent();
saititle =  cIntent.getStringExtra("tpl_name");
websiteView = new WebView(this);
textView.setText(saititle);
textView.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
// Tapping the title steps back through the history, or finishes the activity when none is left.
if (websiteView.canGoBack()) {
websiteView.goBack();
}else{
finish();
}
}
});
saiprogressBar=new ProgressBar(this);
saiinitDatas();
}
ProgressBar saiprogressBar;
void saiinitDatas() {
String saiurl ="";
Intent cIntent=getIntent();
saiurl =  cIntent.getStringExtra("url");
websiteView.loadUrl(saiurl);
WebSettings webSettings = websiteView.getSettings();

// Enables JavaScript, which the keyboard-height call into the page needs.
webSettings.setJavaScriptEnabled(true);

KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
@Override
public void onSoftInputChanged(int height) {
// A keyboard height of 600 evaluates "javascript:setKeyBoardHeight(600)" in the page.
websiteView.evaluateJavascript("javascript:setKeyBoardHeight("+height+")",s -> {});
}});

webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
websiteView.setWebChromeClient(new WebChromeClient() {
@Override
public void onProgressChanged(WebView view, int newProgress) {
super.onProgressChanged(view, newProgress);
// Shown again with the new value after a finished load, because each new load reports under 100.
if (newProgress == 100) {
saiprogressBar.setVisibility(View.GONE);
} else {
if(saiprogressBar.getVisibility()== View.GONE )
saiprogressBar.setVisibility(View.VISIBLE);
saiprogressBar.setProgress(newProgress);
}
}
});

websiteView.setWebViewClient(new WebViewClient() {
@Override
public void onPageFinished(WebView view, String url) {
super.onPageFinished(view, url);
// The title is set 500 ms after load, and only if the page's title is non-empty.
textView.postDelayed(() -> {
if (!TextUtils.isEmpty(view.getTitle())){
textView.setText(view.getTitle());
}
}, 500);

}
@Override
public boolean shouldOverrideUrlLoading(WebView view, String url) {
// Keeps every link in this WebView, and ".apk" links are also offered to another app.
view.loadUrl(url);
//下载apk
if(url.endsWith(".apk")){
try{
Intent intent2 = new Intent();
intent2.setAction(Intent.ACTION_VIEW);
intent2.setData(Uri.parse(url));
startActivity(intent2);
} catch (Exception saie){
}
}
return true;
}
});
}
@Override
protected void onDestroy() {
super.onDestroy();
// Undoes the keyboard listener registered in saiinitDatas.
KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
}

//按返回键  后退
@Override
public  boolean onKeyDown(int keyCode, KeyEvent event) {
if (keyCode == KeyEvent.KEYCODE_BACK && websiteView.canGoBack()) {
websiteView.goBack();
return true;
}
return super.onKeyDown(keyCode, event);
}
  

    private void initView() {
        // 计算外部存储已用空间
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Runs only while external storage is mounted.
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // These StatFs getters return int and are widened to long before multiplying.
            // 4096-byte blocks times 1,000,000 used blocks gives 4,096,000,000 bytes, which is
            // beyond the int range.
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            long TotalBlocks = stat.getBlockCount();
            // formatFileSize()是Android内部中的方法，可以直接转换流量单位
            String usedSize = Formatter.formatFileSize(this, (TotalBlocks - availableBlocks) * blockSize);

        }
    }

    private void initData() {
        // 将字节数转为KB
        long length = 123213;
        // "#.00" always prints two decimals but drops a leading zero, so 0.5 becomes ".50".
        DecimalFormat df = new DecimalFormat("#.00"); // 定义双精度小数点模板
        // 123213 / 1024.0 is about 120.3252, which DecimalFormat rounds half-even to "120.33KB".
        String size = df.format(length / 1024.0) + "KB";
    }

    private void initOnclick() {
        // 外部存储下的目录路径
        String filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "eyepetizers";
        // 判断文件是否存在
        File fileParent = new File(filePath);
        // The path is the "eyepetizers" folder at the root of external storage. exists() only
        // checks for it and does not create it.
        fileParent.exists();

        try {
            // 12313 lies between 1024 and 1048576, so the KB branch gives 12313 / 1024 ≈ 12.02,
            // producing "12.02KB".
            String TotalSize = formetFileSize(12313);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将字节数格式化为带单位的字符串
     */
    public String formetFileSize(long size) {
        // Chooses the largest unit whose threshold the size reaches and divides by it, always with
        // two decimals.
        DecimalFormat df = new DecimalFormat("#.00"); // 定义双精度小数点模板
        String fileSizeString = "";
        // 单位为B
        if (size == 0) {
            // Zero is special-cased because "#.00" would print ".00". Negative sizes fall into the
            // next branch, so -5 gives "-5.00B".
            fileSizeString = "0B";
        } else if (size < 1024) {
            // Bytes still get two decimals: 500 gives "500.00B".
            fileSizeString = df.format((double) size) + "B";
        }
        // 单位为KB
        else if (size < 1048576) {
            // 1048576 is 1024 squared. A size of 1536 gives 1.5, printed as "1.50KB".
            fileSizeString = df.format((double) size / 1024) + "KB";
        }
        // 单位为M
        else if (size < 1073741824) {
            // 1073741824 is 1024 cubed, the upper bound for MB.
            fileSizeString = df.format((double) size / 1048576) + "MB";
        }
        // 单位为G
        else {
            // There is no larger unit, so 5 TiB prints as "5120.00GB".
            fileSizeString = df.format((double) size / 1073741824) + "GB";
        }

        return fileSizeString;
    }
    
}
