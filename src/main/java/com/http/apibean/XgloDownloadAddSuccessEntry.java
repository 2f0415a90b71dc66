package com.http.apibean;

/**
 * Answer of the local P2P server when a download is added: the resource id that later lists report it under.
 */
public class XgloDownloadAddSuccessEntry {

    private String resource;
    private int status;

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
