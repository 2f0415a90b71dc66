package com.other;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * 图片加载 over Glide.
 */
public class ImgLoader {

    public static final ImgLoader INSTANCE = new ImgLoader();

    public void loadImg(ImageView view, String url) {
        Glide.with(view).load(url).into(view);
    }

    public void loadImgFile(ImageView view, File file) {
        Glide.with(view).load(file).into(view);
    }

    public void loadBookCover(ImageView view, String url) {
        Glide.with(view).load(url).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(view);
    }

    /** A cover with rounded corners of radius px (0 for none), cropped to fill when centerCrop. */
    public void loadBookCover(ImageView view, String url, int radius, boolean centerCrop) {
        RequestOptions options = centerCrop ? RequestOptions.centerCropTransform() : new RequestOptions();
        if (radius > 0) {
            options = options.transform(new RoundedCorners(radius));
        }
        Glide.with(view).load(url).apply(options).into(view);
    }

    public void loadBanner(ImageView view, String url) {
        Glide.with(view).load(url).centerCrop().into(view);
    }

    public void loadImgHori(ImageView view, String url) {
        Glide.with(view).load(url).centerCrop().into(view);
    }

    public void loadAvatar(ImageView view, String url) {
        Glide.with(view).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(view);
    }

    /** Decodes a Base64 picture (with or without a data: prefix); null when it isn't one. */
    public Bitmap stringToBitmap(String base64) {
        try {
            String data = base64.substring(base64.indexOf(',') + 1);
            byte[] bytes = android.util.Base64.decode(data, android.util.Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (RuntimeException e) {
            MLog.e(e);
            return null;
        }
    }
}
