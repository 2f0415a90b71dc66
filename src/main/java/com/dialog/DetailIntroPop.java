/*
 * Shows a video's details in a full-screen popup: title, director, lead actors, release year with
 * a category name, a summary and a description line, all read from one XgloVideosEntity. The
 * constructor inflates the layout, fills the text views, makes the top area dismiss the popup and
 * sets the window options. showAsDropDown then trims the height so the popup fits below its
 * anchor.
 */
package com.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.R;
import com.blankj.utilcode.util.StringUtils;
import com.http.apibean.XgloVideosEntity;
import com.other.FunUtils;

public class DetailIntroPop extends PopupWindow {

    private TextView xglotv_name;//视频名称
    private TextView xglotv_director;//导演
    private TextView xglotv_actor;//主演
    private TextView xglotv_time;//上映时间
    private TextView xglotv_content;//内容简介
    private TextView xglotv_total;
    public DetailIntroPop(Context mContext, XgloVideosEntity bean) {
        super(mContext);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.xglo_pop_layout_video_detail, null);
        xglotv_name = view.findViewById(R.id.xglotv_name);
        xglotv_director = view.findViewById(R.id.xglotv_director);
        xglotv_actor = view.findViewById(R.id.xglotv_actor);
        xglotv_time = view.findViewById(R.id.xglotv_time);
        xglotv_content = view.findViewById(R.id.xglotv_content);
        xglotv_total = view.findViewById(R.id.xglotv_total);

        // Text is filled only when the entity exists and has a non-empty title; otherwise every
        // view keeps its layout text, and the 未知 fallbacks apply only inside this branch.
        if (bean != null && !StringUtils.isEmpty(bean.getTitle())) {
            xglotv_name.setText(bean.getTitle());
            if (!StringUtils.isEmpty(bean.getDirector())) {
                xglotv_director.setText("导演：" + bean.getDirector());
            } else {
                xglotv_director.setText("导演：未知");
            }
            if (!StringUtils.isEmpty(bean.getActor())) {
                xglotv_actor.setText("主演：" + bean.getActor());
            } else {
                xglotv_actor.setText("主演：未知");
            }
            xglotv_total.setText(FunUtils.INSTANCE.getDesName(bean));
            if (!StringUtils.isEmpty(bean.getYear())) {
                // The category name from getType_pid follows after two spaces only when a year
                // exists; with no year the line shows just 上映时间：未知.
                xglotv_time.setText("上映时间："+bean.getYear()+ "  " +  FunUtils.INSTANCE.getTypePidName(bean.getType_pid()));
            } else {
                xglotv_time.setText("上映时间："+"未知");
            }
            xglotv_content.setText(bean.getIntro());
        }

        //点击空白处关闭
        view.findViewById(R.id.xglorl_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        this.setContentView(view);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);// 设置窗体宽度
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);// 设置窗体高度
        this.setTouchable(true);// 设置允许触摸弹窗内的内容，默认true
        this.setOutsideTouchable(true);// 设置允许触摸弹窗外的内容，默认false
        this.setFocusable(true);// 设置可以获取弹窗内容的焦点，默认false
        this.setAnimationStyle(R.style.pop_shop_anim);
        // With outside touches enabled, a non-null background is what lets a tap outside the
        // content dismiss the popup on older platform versions.
        this.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.popupwindow_background));
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // Height becomes the screen height minus the anchor's bottom edge in screen
            // coordinates, e.g. 1920 − 600 = 1320 px, so the popup ends at the screen bottom; the
            // height stays set for later shows.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

}
