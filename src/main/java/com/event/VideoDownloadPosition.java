package com.event;

/**
 * EventBus message carrying an episode index of the detail page.
 */
public class VideoDownloadPosition {
    private final int position;

    public VideoDownloadPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
