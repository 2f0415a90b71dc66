/* Stand-in for Cling's AVTransport position info (the Cling library is not served): track length and elapsed time. */
package org.fourthline.cling.support.model;

public class PositionInfo {

    private final long trackDurationSeconds;
    private final long trackElapsedSeconds;

    public PositionInfo(long trackDurationSeconds, long trackElapsedSeconds) {
        this.trackDurationSeconds = trackDurationSeconds;
        this.trackElapsedSeconds = trackElapsedSeconds;
    }

    public long getTrackDurationSeconds() {
        return trackDurationSeconds;
    }

    public long getTrackElapsedSeconds() {
        return trackElapsedSeconds;
    }

    public int getElapsedPercent() {
        return trackDurationSeconds == 0 ? 0 : (int) (trackElapsedSeconds * 100 / trackDurationSeconds);
    }
}
