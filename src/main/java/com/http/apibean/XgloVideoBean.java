package com.http.apibean;

/**
 * One episode of a title, and the answer of the play url request. expire_time is epoch seconds.
 */
public class XgloVideoBean {

    private int id;
    private int collection;
    private String title;
    private String vod_url;
    private String ck;
    private String check_url;
    private long expire_time;
    private String sek;
    private boolean updateck;
    private boolean check;
    private boolean download;
    private boolean completeDownload;

    public int getId() {
        return id;
    }

    public int getCollection() {
        return collection;
    }

    public String getTitle() {
        return title;
    }

    public String getVod_url() {
        return vod_url;
    }

    public void setVod_url(String vod_url) {
        this.vod_url = vod_url;
    }

    public String getCk() {
        return ck;
    }

    public void setCk(String ck) {
        this.ck = ck;
    }

    public String getCheck_url() {
        return check_url;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public String getSek() {
        return sek;
    }

    public boolean isUpdateck() {
        return updateck;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public boolean isCompleteDownload() {
        return completeDownload;
    }

    public void setCompleteDownload(boolean completeDownload) {
        this.completeDownload = completeDownload;
    }

    /** The address the episode is fetched from: its vod_url. */
    public String getVideoUri() {
        return vod_url;
    }
}
