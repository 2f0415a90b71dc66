/*
 * Represents one row of a home-screen list. getItemType returns the int passed to the constructor,
 * and callers take that int from the layout ids exposed through the static Companion. Each row
 * carries the payload its type needs: a single video, a video list, block beans or watch-history
 * entries. Only blockList is created up front; the other lists and the video stay null until set.
 */
package com.http.apibean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.other.xgltable.XgloVideoLookHistoryEntry;

import java.util.ArrayList;
import java.util.List;

public final class XgloHomeResultEntity implements MultiItemEntity {
    /**
     * The ids are not consecutive, and item_video_one2 (1041) sits between 1040 and 1050. Every id
     * must stay distinct, because each row reports one of them through getItemType and two equal
     * ids could not be told apart.
     */
    private static final int item_banner = 1001;   //广告轮播  banner-loop
    private static final int item_history = 1010;   //历史
    private static final int item_title = 1020; //标题
    private static final int item_video_one = 1040;   //横 banner
    private static final int item_video_two = 1050;   //竖
    private static final int item_video_three = 1060;
    private static final int item_video_two_big = 1070;
    private static final int item_hot_search = 1080; //热搜 hot_search
    private static final int item_foot = 1030;   //底部
    private static final int item_video_one2 = 1041;//banner-one

    /**
     * The only way for outside code to read the private ids; for example, Companion.getItem_foot()
     * returns 1030.
     */
    public static final Companion Companion = new Companion();
    private String tpl_name;
    private String right_name;
    private int block_id;
    private int tpl_id;

    public final String getTpl_name() {
        return this.tpl_name;
    }

    public final void setTpl_name(String tpl_name) {
        this.tpl_name = tpl_name;
    }

    public final String getRight_name() {
        return this.right_name;
    }

    public final void setRight_name(String right_name) {
        this.right_name = right_name;
    }

    public final int getTpl_id() {
        return this.tpl_id;
    }

    public final void setTpl_id(int tpl_id) {
        this.tpl_id = tpl_id;
    }

    public final List getBlockList() {
        return this.blockList;
    }

    public final void setBlockList(List blockList) {
        this.blockList = blockList;
    }

    public final XgloVideosEntity getVideo() {
        return this.video;
    }

    public final void setVideo(XgloVideosEntity video) {
        this.video = video;
    }

    public final int getBlock_id() {
        return this.block_id;
    }

    public final void setBlock_id(int block_id) {
        this.block_id = block_id;
    }

    public final List<XgloVideosEntity> getVideos() {
        return this.videos;
    }

    /**
     * Takes a raw List while getVideos returns List<XgloVideosEntity>, so the element type is
     * checked only when entries are read.
     */
    public final void setVideos(List videos) {
        this.videos = videos;
    }

    public final List getHistoryVideos() {
        return this.historyVideos;
    }

    public final void setHistoryVideos(List historyVideos) {
        this.historyVideos = historyVideos;
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }

    /**
     * Assigned only in the constructor, and there is no setter, so a row's layout type is fixed
     * once built.
     */
    private int itemType;
    private XgloVideosEntity video;
    private List<XgloVideosEntity> videos;
    private List<XgloBlockBean> blockList;
    private List<XgloVideoLookHistoryEntry> historyVideos;

    /**
     * blockList starts as an empty list, so getBlockList is non-null until setBlockList replaces
     * it; videos, historyVideos and video are left null.
     */
    public XgloHomeResultEntity(int itemType) {
        this.itemType = itemType;
        blockList = new ArrayList<>();
    }

    /**
     * The layout ids above, for callers outside this class.
     */
    public static final class Companion {
        public final int getItem_banner() {
            return item_banner;
        }


        public final int getItem_history() {
            return item_history;
        }

        public final int getItem_title() {
            return item_title;
        }

        public final int getItem_video_one() {
            return item_video_one;
        }

        public final int getItem_video_two() {
            return item_video_two;
        }

        public final int getItem_video_three() {
            return item_video_three;
        }

        public final int getItem_video_two_big() {
            return item_video_two_big;
        }

        public final int getItem_hot_search() {
            return item_hot_search;
        }

        public final int getItem_foot() {
            return item_foot;
        }

        public final int getItem_video_one2() {
            return item_video_one2;
        }
    }
}
