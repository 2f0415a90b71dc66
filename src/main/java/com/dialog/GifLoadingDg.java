package com.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.R;
import com.bumptech.glide.Glide;

/**
 * Transparent loading dialog showing an animated GIF in the middle of the screen; back closes it.
 */
public class GifLoadingDg extends Dialog {

    private GifLoadingDg(Activity activity) {
        super(activity, R.style.BaseDialog);
    }

    public static GifLoadingDg instance(Activity activity) {
        return new GifLoadingDg(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_dg_gif_loading);
        setCanceledOnTouchOutside(false);
        Glide.with(getContext()).asGif().load(R.mipmap.zz_gif_loading_1).into((ImageView) findViewById(R.id.ivGifLoading));
    }
}
