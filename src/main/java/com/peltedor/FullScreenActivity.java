/*
 * Plays a downloaded video full screen from an XgloVideoDownloadEntity passed in the launching
 * Intent, and saves a watch-history entry each time the screen pauses. initView chooses the source
 * URL, then builds the controller from prepare, complete, error, title, playback-control, gesture
 * and fast-forward overlay components before starting playback. Lifecycle callbacks pass resume,
 * pause and release on to the VideoView, and onClick handles the 15-second skip and the speed
 * menu. Launching goes through invoke, because initView reads the entity from the extra that
 * invoke sets.
 */
package com.peltedor;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BaseActivity;
import com.BaseApp;
import com.R;
import com.blankj.utilcode.util.StringUtils;
import com.dialog.DetailSpeedPop;
import com.other.Base64Util;
import com.other.MLog;
import com.other.db.XgloVideoLookHistoryDao;
import com.other.xgltable.XgloVideoDownloadEntity;
import com.other.xgltable.XgloVideoLookHistoryEntry;
import com.widget.MineVideoController;
import com.widget.PlayVodControlView;
import com.widget.VideoFastView;

import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

public class FullScreenActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Read from the Intent in initView and used again by insertHistory to fill the history record.
     */
    XgloVideoDownloadEntity downloadEntity;
    private VideoView mVideoView;
    private MineVideoController mController;
    
    public static void invoke(Context context, XgloVideoDownloadEntity videoEntity) {
        Intent intent = new Intent(context, FullScreenActivity.class);
        intent.putExtra("videoDownloadEntry", videoEntity);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The VideoView is the whole content view; the display-cutout mode is set on the window
        // before the content view is attached.
        mVideoView = new VideoView(this);
        adaptCutoutAboveAndroidP();
        setContentView(mVideoView);
        initView();
    }
    
    protected void initView() {
        Intent intent = getIntent();
        downloadEntity = (XgloVideoDownloadEntity) intent.getSerializableExtra("videoDownloadEntry");
        String url;
        // When an original URL exists, playback goes through a local proxy on BaseApp.port that
        // receives that URL Base64-encoded in the src query parameter; otherwise the stored url is
        // played directly.
        if (!StringUtils.isEmpty(downloadEntity.getOrginal_url())) {
            url = "http://127.0.0.1:" + BaseApp.port + "/resource.m3u8?src=" + Base64Util.encode(downloadEntity.getOrginal_url());
        } else {
            url = downloadEntity.getUrl();
        }
        MLog.e("===================>>>> 播放地址 " + url);
        mVideoView.startFullScreen();
        mVideoView.setUrl(url);
        mController = new MineVideoController(this);
        mController.addControlComponent(new CompleteView(this));
        mController.addControlComponent(new ErrorView(this));
        mController.addControlComponent(new PrepareView(this));
        TitleView titleView = new TitleView(this);
        titleView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView.setTitle(downloadEntity.getComplete_name());
        mController.addControlComponent(titleView);
        PlayVodControlView controlView = new PlayVodControlView(this);
        controlView.findViewById(R.id.ivFastForward).setOnClickListener(this);
        controlView.findViewById(R.id.tvSpeed).setOnClickListener(this);
        // The next-episode and episode-choice buttons are made INVISIBLE rather than GONE, so they
        // keep their space in the control bar.
        controlView.findViewById(R.id.ivNextSet).setVisibility(View.INVISIBLE);
        controlView.findViewById(R.id.tvChoiceSet).setVisibility(View.INVISIBLE);
        controlView.findViewById(R.id.fullscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVideoView.isFullScreen()) {
                    mVideoView.stopFullScreen();
                } else {
                    mVideoView.startFullScreen();
                }
            }
        });
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) controlView.findViewById(R.id.total_time).getLayoutParams();
        // Adds a 16dp right margin to the total-time label, converted to pixels for this screen's
        // density.
        layoutParams.rightMargin = PlayerUtils.dp2px(this, 16);
        mController.addControlComponent(controlView);
        mController.addControlComponent(new GestureView(this));
        
        VideoFastView videoFastView = new VideoFastView(this);
        mController.addControlComponent(videoFastView);
        
        
        //倍速时临时切到2.5倍，取消后恢复原来的速度
        mController.setOnSpeedListener(new MineVideoController.OnSpeedListener() {
            // Holds the speed captured in onSpeed so that onCancelSpeed can restore it. For
            // example, playing at 1.25, pressing and then releasing returns to 1.25, not to 1.0.
            float curSpeed = 1.0f;
            
            @Override
            public void onSpeed() {
                curSpeed = mVideoView.getSpeed();
                mVideoView.setSpeed(2.5f);
                videoFastView.onShow();
            }
            
            @Override
            public void onCancelSpeed() {
                mVideoView.setSpeed(curSpeed);
                videoFastView.onStop();
            }
        });
        mVideoView.setVideoController(mController);
        mVideoView.start();
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivFastForward) {
            // Adds 15000 ms to the current position and seeks only if the target is still before
            // the end. At 50 s into a 60 s video, the 65 s target is ignored rather than clamped
            // to the end.
            long currentPosition = mVideoView.getCurrentPosition() + 15 * 1000;
            if (currentPosition < mVideoView.getDuration()) {
                mVideoView.seekTo(currentPosition);
            }
        } else if (id == R.id.tvSpeed) {
            // The popup receives the VideoView and the tapped TextView, so it can change the speed
            // and update the label.
            DetailSpeedPop pop = new DetailSpeedPop(this, mVideoView, (TextView) v);
            pop.showAtLocation(v, Gravity.RIGHT, 0, 0);
        }
    }
    
    /**
     * 适配刘海屏
     */
    private void adaptCutoutAboveAndroidP() {
        //android 9.0以上使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            //允许使用短边遮挡
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.resume();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // History is saved before the player pauses, using the position at that moment, so leaving
        // or backgrounding the screen records progress.
        insertHistory();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.release();
        }
    }
    
    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (mVideoView == null || !mVideoView.onBackPressed()) {
            super.onBackPressed();
        }
        if (mController.isLocked()) {
            return;
        }
        finish();
    }
    
    /**
     * 插入版-记录观看历史
     */
    public void insertHistory() {
        // Nothing is stored while playback is still at position zero.
        long position = mVideoView.getCurrentPosition();
        if (position > 0) {
            //记录观看历史
            XgloVideoLookHistoryEntry entry = new XgloVideoLookHistoryEntry();
            // Uses the download entity's id, which HistoryActivity later passes to
            // XgloDetailActivity.
            entry.setId(downloadEntity.getId());
            // Video types 2, 3 and 4 store the complete name; every other type stores the plain
            // name.
            if (downloadEntity.getVideoType() == 2 || downloadEntity.getVideoType() == 4 || downloadEntity.getVideoType() == 3) {
                entry.setName(downloadEntity.getComplete_name());
            } else {
                entry.setName(downloadEntity.getName());
            }
            entry.setCoverUrl(downloadEntity.getCoverUrl());
            entry.setVideoDesc("");
            entry.setVideoType(downloadEntity.getVideoType());
            entry.setUrl(downloadEntity.getUrl());
            entry.setUpdateTime(System.currentTimeMillis());
            // current takes the download's video_position, while contentPosition and duration take
            // the player's millisecond values that HistoryActivity compares to show remaining
            // time.
            entry.setCurrent(downloadEntity.getVideo_position());
            entry.setContentPosition(mVideoView.getCurrentPosition());
            entry.setDuration(mVideoView.getDuration());
            entry.setTotal(downloadEntity.getTotal());
            XgloVideoLookHistoryDao.getInstance().insertHistory(entry);
        }
    }
}
