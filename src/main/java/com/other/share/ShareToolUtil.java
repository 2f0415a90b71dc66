package com.other.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PathUtils;

import java.io.File;

/**
 * Where the composed invite picture is kept.
 */
public class ShareToolUtil {

    public static String sharePicPath = PathUtils.getInternalAppFilesPath() + File.separator + "share";
    public static String sharePicName = "share_pic.jpg";

    public static void saveSharePic(Context context, Bitmap bitmap) {
        ImageUtils.save(bitmap, new File(sharePicPath, sharePicName), Bitmap.CompressFormat.JPEG);
    }
}
