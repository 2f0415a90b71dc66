package com.http.apibean;

import java.io.Serializable;

/**
 * Progress of one download as the local P2P server lists it. download_status: 1 waiting, 2 downloading, 3 paused,
 * 4 done, 5 error.
 */
public class XgloDownloadInfoEntry implements Serializable {

    private String resource;
    private int download_status;
    private long download_size;
    private int download_percent;
    private long download_rate;
    private Long download_time;

    public String getResource() {
        return resource;
    }

    public int getDownload_status() {
        return download_status;
    }

    public void setDownload_status(int download_status) {
        this.download_status = download_status;
    }

    public long getDownload_size() {
        return download_size;
    }

    public int getDownload_percent() {
        return download_percent;
    }

    public long getDownload_rate() {
        return download_rate;
    }

    public Long getDownload_time() {
        return download_time;
    }
}
