package com.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.R;
import com.peltedor.XgloDetailActivity;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * Side popup listing the playback speeds; the chosen one is applied to the player and shown on the speed label.
 */
public class DetailSpeedPop extends PopupWindow {
    private static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    public DetailSpeedPop(Activity activity, VideoView videoView, TextView tvSpeed) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_detail_speed, null);
        LinearLayout llSpeed = view.findViewById(R.id.llSpeed);
        for (float speed : SPEEDS) {
            TextView item = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_speed_pop, llSpeed, false);
            item.setText(speed + "X");
            item.setTextColor(ContextCompat.getColor(activity, speed == videoView.getSpeed() ? R.color.colorPrimary : R.color.white));
            item.setOnClickListener(v -> {
                videoView.setSpeed(speed);
                tvSpeed.setText(speed + "X");
                if (activity instanceof XgloDetailActivity) {
                    ((XgloDetailActivity) activity).curSpeed = speed;
                }
                dismiss();
            });
            llSpeed.addView(item);
        }
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color.popupwindow_background));
    }
}
