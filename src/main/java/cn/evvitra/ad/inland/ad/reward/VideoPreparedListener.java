/*
 * Handles the first prepare of the reward video player. It stores the player on the activity.
 * While the activity reports the video as not started, it fires start tracking and the listener
 * callbacks, then calls markVideoStarted and starts playback. Afterwards it rewires the player so
 * later prepares go to ReplayPreparedListener, and each finished seek restarts playback and
 * reposts the activity's progress runnable on the main thread handler. All state lives on the
 * activity and is reached through its static accessors.
 */
package cn.evvitra.ad.inland.ad.reward;

import android.media.MediaPlayer;

import cn.evvitra.ad.inland.ad.TrackingReporter;
import cn.evvitra.ad.inland.ad.MainThreadHandler;
import cn.evvitra.ad.inland.base.util.log.LogEvvitra;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    /**
     * Activity whose state is read and changed through its static accessors; it is final, so it is
     * fixed at construction.
     */
    public final EvvitraRewardVideoViewActivity activity;

    public VideoPreparedListener(EvvitraRewardVideoViewActivity evvitraRewardVideoViewActivity) {
        this.activity = evvitraRewardVideoViewActivity;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        StringBuilder begin = new StringBuilder("EvvitraRewardVideoViewActivity onPrepared isVideoStart=");
        begin.append(EvvitraRewardVideoViewActivity.isVideoStart(this.activity));
        LogEvvitra.e(begin.toString());
        // Stored before any null check, so a null player is stored on the activity as well.
        EvvitraRewardVideoViewActivity.setMediaPlayer(this.activity, mediaPlayer);
        if (!EvvitraRewardVideoViewActivity.isVideoStart(this.activity)) {
            // Tracking is reported only when a reward listener is set, and both reports
            // additionally need ad data; without a listener the start path still marks the video
            // started and starts playback.
            if (EvvitraRewardVideoViewActivity.getRewardListener(this.activity) != null) {
                if (EvvitraRewardVideoViewActivity.getAdData(this.activity) != null) {
                    TrackingReporter.report(EvvitraRewardVideoViewActivity.getAdData(this.activity).getVideoBean().getVm_p_start());
                    TrackingReporter.report(EvvitraRewardVideoViewActivity.getAdData(this.activity));
                }
                EvvitraRewardVideoViewActivity.getRewardListener(this.activity).onAdVideoStart();
                EvvitraRewardVideoViewActivity.getRewardListener(this.activity).onAdExposure();
            }
            EvvitraRewardVideoViewActivity.markVideoStarted(this.activity);
            EvvitraRewardVideoViewActivity.startPlayback(this.activity);
        }
        if (mediaPlayer != null) {
            EvvitraRewardVideoViewActivity.onPlayerReady(this.activity);
            // Replacing this listener means a later prepare of the same player no longer runs the
            // start path above.
            mediaPlayer.setOnPreparedListener(new ReplayPreparedListener());
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public final void onSeekComplete(MediaPlayer player) {
                    LogEvvitra.e("EvvitraRewardVideoViewActivity onSeekComplete ");
                    EvvitraRewardVideoViewActivity.onPlayerReady(VideoPreparedListener.this.activity);
                    if (EvvitraRewardVideoViewActivity.getMediaPlayer(VideoPreparedListener.this.activity) != null) {
                        EvvitraRewardVideoViewActivity.getMediaPlayer(VideoPreparedListener.this.activity).start();
                        // Posted only after start() so the runnable runs against a playing player;
                        // a null runnable is skipped.
                        if (EvvitraRewardVideoViewActivity.getProgressRunnable(VideoPreparedListener.this.activity) != null) {
                            MainThreadHandler.getInstance().post(EvvitraRewardVideoViewActivity.getProgressRunnable(VideoPreparedListener.this.activity));
                        }
                    }
                }
            });
        }
    }
}
