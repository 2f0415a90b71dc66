/*
 * Mutable record of the last watched video: its id, its name and a watch time. The single
 * constructor sets all three, and setters can change them later.
 */
package com.http.apibean;

public class XgloLastWatchVideo {
    /******
     * 最后一次的保存的视频id
     */
    private int vodId;
    private String name;
    /**
     * This class fixes no unit for the value, so the code that writes it and the code that reads
     * it must agree on one.
     */
    private long watchTime;

    public XgloLastWatchVideo(int vodId, String name, long watchTime) {
        this.vodId = vodId;
        this.name = name;
        this.watchTime = watchTime;
    }

    public int getVodId() {
        return vodId;
    }

    public void setVodId(int vodId) {
        this.vodId = vodId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(long watchTime) {
        this.watchTime = watchTime;
    }
}
