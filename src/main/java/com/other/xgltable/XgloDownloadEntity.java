package com.other.xgltable;

/**
 * A row of download_history (XgloDownloadDao): one file saved from a url.
 */
public class XgloDownloadEntity {

    private String url;
    private String fileName;
    private int fileType;
    private long length;
    private int status;
    private long createTime;
    private String localPath;
    private String originFileName;
    private long currPosition;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getOriginFileName() {
        return originFileName;
    }

    public void setOriginFileName(String originFileName) {
        this.originFileName = originFileName;
    }

    public long getCurrPosition() {
        return currPosition;
    }

    public void setCurrPosition(long currPosition) {
        this.currPosition = currPosition;
    }
}
