package com.other.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.blankj.utilcode.util.AppUtils;
import com.other.MLog;

import java.io.File;

/**
 * Shares a picture through the system share sheet, to WeChat's chat or timeline screen when WeChat is installed.
 */
public class NativeShareTool {

    private static final String WECHAT = "com.tencent.mm";

    private final Activity mActivity;

    private NativeShareTool(Activity activity) {
        mActivity = activity;
    }

    public static NativeShareTool getInstance(Activity activity) {
        return new NativeShareTool(activity);
    }

    /** To a WeChat chat; isPic is true for a picture. */
    public void shareWechatFriend(File file, boolean isPic) {
        share(file, isPic ? "image/*" : "*/*", "com.tencent.mm.ui.tools.ShareImgUI");
    }

    public void shareWechatMoment(File file) {
        share(file, "image/*", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
    }

    private void share(File file, String type, String wechatScreen) {
        try {
            String uri = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(),
                    file.getAbsolutePath(), file.getName(), null);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(type);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (AppUtils.isAppInstalled(WECHAT)) {
                intent.setComponent(new ComponentName(WECHAT, wechatScreen));
                mActivity.startActivity(intent);
            } else {
                mActivity.startActivity(Intent.createChooser(intent, null));
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }
}
