/*
 * Wraps one video entity with an int type so that a multi-type list adapter can choose a layout.
 * getItemType returns the type given to the constructor.
 */
package com.http.apibean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public final class SearchResultEntity implements MultiItemEntity {
    /**
     * There is no setter, so the type is fixed once the object is built.
     */
    int typePid;
    XgloVideosEntity videosEntity;

    public SearchResultEntity(int typePid, XgloVideosEntity videosEntity) {
        this.typePid = typePid;
        this.videosEntity = videosEntity;
    }

    public XgloVideosEntity getVideosEntity() {
        return videosEntity;
    }

    public void setVideosEntity(XgloVideosEntity videosEntity) {
        this.videosEntity = videosEntity;
    }

    @Override
    public int getItemType() {
        return typePid;
    }
}
