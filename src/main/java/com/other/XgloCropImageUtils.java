package com.other;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.UriUtils;

import java.io.File;

/**
 * Picks a picture from the album and hands its file path back.
 */
public class XgloCropImageUtils {

    private static final int REQUEST_SELECT_PICTURE = 0x101;
    private static final XgloCropImageUtils INSTANCE = new XgloCropImageUtils();

    public static XgloCropImageUtils getInstance() {
        return INSTANCE;
    }

    public void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_SELECT_PICTURE);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, OnResultListener listener) {
        if (requestCode != REQUEST_SELECT_PICTURE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Uri uri = data.getData();
        File file = uri == null ? null : UriUtils.uri2File(uri);
        if (file != null && listener != null) {
            listener.selectPictureFinish(file.getAbsolutePath());
        }
    }

    public interface OnResultListener {

        void takePhotoFinish(String path);

        void selectPictureFinish(String path);

        void cropPictureFinish(String path);
    }
}
