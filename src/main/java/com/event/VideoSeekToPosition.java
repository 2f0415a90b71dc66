package com.event;

/**
 * EventBus message carrying an episode index of the detail page.
 */
public class VideoSeekToPosition {
    private final int position;

    public VideoSeekToPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
