/*
 * Downloads an APK from the given URL into Constant.INSTANCE.PATH_APK while showing a progress
 * bar, then hands the file to the system installer. onCreate binds and tints the views and
 * immediately calls downloadApk; the download listener drives setProgress, which sizes the bar,
 * moves the cursor and percentage label, and closes the dialog at 100. A file already on disk that
 * is larger than 15 MB is installed without downloading, and a smaller one is deleted and fetched
 * again. When forceUpgrade is 1 the dialog cannot be cancelled.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.Constant;
import com.R;
import com.peltedor.MainActivity;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;
import com.hjq.toast.Toaster;
import com.other.MLog;

import java.io.File;

/**
 * 下载对话框
 */
public class XgloUpgradeProgressDg extends Dialog  {

    private TextView xglomyProgressTv;
    private ImageView xglomyCursorIv;
    private View xglomyProgressView;
    private View xglomyProgressBgView;
    Context xglocontext;
    String xglodownloadUrl;
    /**
     * Only the value 1 makes the dialog non-cancellable; any other value leaves back-press
     * cancelling enabled.
     */
    int xgloforceUpgrade = 0;

    public XgloUpgradeProgressDg(Context context, String url,int forceUpgrade) {
        super(context);
        xglocontext = context;
        xglodownloadUrl = url;
        xgloforceUpgrade = forceUpgrade;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this runs ahead of
        // setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_dg_upgrade_progress);
        xglomyProgressTv = findViewById(R.id.xglotv_progress);
        xglomyProgressView = findViewById(R.id.xgloview_progress);
        xglomyProgressBgView = findViewById(R.id.xgloview_progress_bg);
        xglomyCursorIv = findViewById(R.id.xgloiv_cursor);
        // The cast requires the layout to give the progress view a shape background; any other
        // drawable type throws ClassCastException here.
        GradientDrawable gd = (GradientDrawable) xglomyProgressView.getBackground();
        gd.setColor(ResourcesCompat.getColor(xglocontext.getResources(),
                R.color.colorPrimary,xglocontext.getTheme()));
        // The download starts as soon as the dialog is first created, so creating the dialog is
        // what triggers the fetch.
        downloadApk();
        if (xgloforceUpgrade == 1) {
            setCancelable(false);
        }
    }

    /**
     * 下载
     */
    private void downloadApk() {
        //获取下载地址
        String url = xglodownloadUrl;
        //下载文件存放路径
        String parent = Constant.INSTANCE.PATH_APK;
        //文件名
        String fileName = FileUtils.getFileName(xglodownloadUrl);
        // This path is built by plain concatenation, while the download target below uses new
        // File(parent, fileName), so both name the same file only when PATH_APK ends with a
        // separator.
        String filePath = parent + fileName;
        if (FileUtils.isFileExists(filePath)) {
            //如果存在则直接安装
            File file = new File(filePath);
            long length = file.length();
            // A file of 15 MB or less is treated as an incomplete earlier download, e.g. 10485760
            // bytes is deleted and refetched, while 20971520 bytes (above 15728640) is installed
            // directly.
            long M = 1024 * 1024;
            //先检查文件是否完整，大于15M才安装
            if (length > 15 * M) {
                AppUtils.installApp(filePath);
                MLog.e("=============>>> apk 文件存在 直接安装 " + filePath);
                return;
            } else {
                FileUtils.delete(filePath);
            }
        }


        File file = new File(parent, fileName);
        // The context must be a MainActivity, otherwise this cast throws ClassCastException.
        EasyHttp.download((MainActivity) xglocontext)
                .method(HttpMethod.GET)
                .file(file)
                .url(url)
                .resumableTransfer(true)
                .listener(new OnDownloadListener() {
                    @Override   
                    public void onDownloadStart(File file) {
                        setProgress(0);
                    }
                    @Override
                    public void onDownloadProgressChange(File file, int progress) {
                        //apk 下载进度
                        setProgress(progress);
                    }

                    @Override
                    public void onDownloadSuccess(File file) {
                        // Installs by the filePath string rather than the file handed to the
                        // callback.
                        AppUtils.installApp(filePath);
                    }

                    @Override
                    public void onDownloadFail(File file, Throwable throwable) {
                        // A failure shows the message, removes the partial file so the next
                        // attempt starts clean, and closes the dialog.
                        Toaster.show("下载失败：" + throwable.getMessage());
                        // 下载失败的时候不需要保留已经下载的文件
                        file.delete();
                        dismiss();
                    }
                    @Override
                    public void onDownloadEnd(File file) {
                        MLog.e("============>>> 下载 onCompleted");
                    }
                }).start();
    }

    @Override
    public void show() {
        super.show();
        // Posting defers the reset until after layout; before that getWidth() returns 0 and the
        // bar would be sized from nothing.
        xglomyProgressView.post(() -> setProgress(0));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
    private void setProgress(int progress) {
        ViewGroup.LayoutParams lp = xglomyProgressView.getLayoutParams();
        // Multiplying before dividing keeps integer precision, e.g. a 600 px background at 45 %
        // gives 600*45/100 = 270 px.
        int w = xglomyProgressBgView.getWidth() * progress / 100;
        lp.width = w;
        xglomyProgressView.setLayoutParams(lp);
        // Subtracting half the cursor's width centres it on the bar's right end, e.g. left 20, w
        // 270, cursor 40 wide puts it at x = 270.
        xglomyCursorIv.setX(xglomyProgressView.getLeft() + w - xglomyCursorIv.getWidth() / 2);
        xglomyProgressTv.setX(xglomyProgressView.getLeft() + w - xglomyProgressTv.getWidth() / 2);
        xglomyProgressTv.setText(progress + "%");
        // Reaching 100 closes the dialog; installing is left to onDownloadSuccess.
        if (progress == 100) {
            dismiss();
        }
    }

}
