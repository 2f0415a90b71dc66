/*
 * Builds and shows three dialogs for an Activity: a bottom share sheet, a notice dialog gated by
 * stored preferences, and a slide-check dialog. The share sheet passes each tapped view id to one
 * listener that shares, saves or copies, and the share and save actions all read one picture file
 * located by ShareToolUtil.sharePicPath and sharePicName. When that file is not there yet, a toast
 * appears instead. Saving asks for storage permission first on Android 6.0 and above. The notice
 * is read from the app's system config and is shown only if that text is non-empty, a stored
 * timestamp is outside a seven-day window and a stored opt-out flag is false.
 */
package com.other;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.BaseApp;
import com.R;
import com.SPKey;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dialog.XgloBottomDg;
import com.dialog.XgloGuanNoticeDg;
import com.dialog.XgloSlideCheckDg;
import com.other.share.NativeShareTool;
import com.other.share.ShareToolUtil;

import java.io.File;
import java.util.List;

public final class XgloDialogUtils {

    /**
     * Shared instance; the class holds no fields of its own, so every caller can go through this
     * one object.
     */
    public static final XgloDialogUtils INSTANCE = new XgloDialogUtils();

    public void showShareDg(Activity activity) {
        // The listener below switches on the clicked view's id, so each case should match one of
        // the ids passed here with the layout.
        var dialog = new XgloBottomDg(activity, R.layout.xglo_dg_bottom_share_layout, new int[]{R.id.llWX, R.id.llCircle, R.id.llCopy, R.id.llSave, R.id.tvClose});
        dialog.xglosetOnBottomMenuItemClickListener((dg, view) -> {
            switch (view.getId()) {
                case R.id.llWX:
                    var file = new File(ShareToolUtil.sharePicPath, ShareToolUtil.sharePicName);
                    MLog.e("========>>> 文件存放路径：${bgFile.absolutePath}");
                    // If the picture has not been written yet, the user gets a retry toast and
                    // nothing is shared.
                    if (file.exists()) {
                        MLog.e("========>>> 文件存放路径 存在");
                        NativeShareTool.getInstance(activity).shareWechatFriend(file, true);
                    } else ToastUtils.showLong("网络较弱请稍后重试");
                    break;
                case R.id.llCircle:
                    var bgFile = new File(ShareToolUtil.sharePicPath, ShareToolUtil.sharePicName);
                    if (bgFile.exists()) NativeShareTool.getInstance(activity).shareWechatMoment(bgFile);
                    else ToastUtils.showLong("网络较弱请稍后重试");
                    break;
                case R.id.llSave:
                    // Runtime storage permission exists only from API 23; below that, or once
                    // granted, the picture is saved at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.isGranted(PermissionConstants.STORAGE)) {
                        // The rationale hook re-asks straight away; a denial only shows a toast
                        // and nothing is saved.
                        PermissionUtils.permission(PermissionConstants.STORAGE)
                                .rationale((transActivity, request) -> request.again(true))
                                .callback(new PermissionUtils.FullCallback() {
                                    @Override
                                    public void onGranted(List<String> permissionsGranted) {
                                        saveSharePic();
                                    }

                                    @Override
                                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                        ToastUtils.showLong("您必须同意才能保存图片");
                                    }
                                })
                                .request();
                    } else saveSharePic();
                    break;
                case R.id.llCopy:
                    // The invite URL is both kept in FunUtils.INSTANCE.clipboardText and put on
                    // the system clipboard; both read the same SPKey.invite_url value.
                    FunUtils.INSTANCE.clipboardText = SPUtils.getInstance().getString(SPKey.invite_url);
                    ClipboardUtils.copyText(SPUtils.getInstance().getString(SPKey.invite_url));
                    ToastUtils.showShort("已复制到剪贴板");
                    break;
                case R.id.tvClose:
                    // Only the close button dismisses; the other actions leave the sheet open.
                    dg.dismiss();
                    break;
            }
        });
        dialog.show();
    }

    /**
     * Reached from the permission callback or directly; decodes the same shared file into a Bitmap
     * and writes it to the album as PNG.
     */
    final void saveSharePic() {
        var bgFile = new File(ShareToolUtil.sharePicPath, ShareToolUtil.sharePicName);
        if (bgFile.exists()) {
            var bitmap = ImageUtils.getBitmap(bgFile);
            ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.PNG);
            ToastUtils.showShort("已保存到相册");
        } else ToastUtils.showLong("网络较弱请稍后重试");
    }

    public void showGuanNotice(Activity activity) {
        var sysConf = BaseApp.getInstance().getSysConf();
        var content = sysConf.getGuan_notice();
        if (TextUtils.isEmpty(content)) return;
        // Millisecond timestamp; the default 0 means no stored time, and 0 + 604,800,000 is far
        // below the current time, so the check passes.
        var guanNoticeNo = SPUtils.getInstance().getLong(SPKey.INSTANCE.getGuanNoticeNo(), 0L);
        // shown again at most once every seven days
        if (guanNoticeNo + 7 * 24 * 60 * 60 * 1000L >= System.currentTimeMillis()) return;
        // Once this flag is true, the notice stays hidden no matter how much time has passed.
        var checkNoShow = SPUtils.getInstance().getBoolean(SPKey.INSTANCE.getGuanNotice(), false);
        if (checkNoShow) return;
        new XgloGuanNoticeDg(activity, content).show();
    }

    /**
     * Thin wrapper; the phone and callback go unchanged to the dialog, which owns the check flow.
     */
    public void showSlideCheck(Activity activity, String phone, XgloSlideCheckDg.SlideCheckCallBack callBack) {
        new XgloSlideCheckDg(activity, phone, callBack).show();
    }
}
