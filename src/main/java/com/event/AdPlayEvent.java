package com.event;

/**
 * EventBus message sent when a reward ad closes; isReward tells whether the reward was earned.
 */
public class AdPlayEvent {
    private final boolean isReward;

    public AdPlayEvent(boolean isReward) {
        this.isReward = isReward;
    }

    public boolean isReward() {
        return isReward;
    }
}
