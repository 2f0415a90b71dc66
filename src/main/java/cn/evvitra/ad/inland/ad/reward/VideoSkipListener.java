/*
 * Ends the reward video when the skip dialog reports a skip: it closes the dialog, tells the
 * reward listener if one is set, and finishes the activity.
 */
package cn.evvitra.ad.inland.ad.reward;

public final class VideoSkipListener implements SkipDialog.OnSkipListener {

    public final EvvitraRewardVideoActivity activity;

    public VideoSkipListener(EvvitraRewardVideoActivity evvitraRewardVideoActivity) {
        this.activity = evvitraRewardVideoActivity;
    }

    public final void skipVideo() {
        // The dialog is dismissed without a null check, so it must exist when skipVideo runs.
        EvvitraRewardVideoActivity.getSkipDialog(this.activity).dismiss();
        if (EvvitraRewardVideoActivity.getRewardListener(this.activity) != null) {
            EvvitraRewardVideoActivity.getRewardListener(this.activity).onAdVideoSkip();
        }
        this.activity.finish();
    }
}
