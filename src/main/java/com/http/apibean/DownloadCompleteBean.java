/*
 * Mutable holder that groups a list of download entities with a checked flag, an edit flag and a
 * total size. Nothing here computes countSize from the list, so callers must keep the two in step.
 */
package com.http.apibean;

import com.other.xgltable.XgloVideoDownloadEntity;

import java.util.List;

public final class DownloadCompleteBean {
    private boolean isCheck;
    private boolean isEdit;
    /**
     * This field is package-private and starts null until setListBeans assigns it.
     */
    List<XgloVideoDownloadEntity> listBeans;
    private long countSize;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public List<XgloVideoDownloadEntity> getListBeans() {
        return listBeans;
    }

    public void setListBeans(List<XgloVideoDownloadEntity> listBeans) {
        this.listBeans = listBeans;
    }

    public long getCountSize() {
        return countSize;
    }

    public void setCountSize(long countSize) {
        this.countSize = countSize;
    }
}
