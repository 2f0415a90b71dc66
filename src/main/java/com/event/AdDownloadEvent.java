package com.event;

/**
 * EventBus message sent when a reward ad closes; isReward tells whether the reward was earned.
 */
public class AdDownloadEvent {
    private final boolean isReward;

    public AdDownloadEvent(boolean isReward) {
        this.isReward = isReward;
    }

    public boolean isReward() {
        return isReward;
    }
}
