package com.http.apibean;

import com.stx.xhb.xbanner.entity.BaseBannerInfo;

import java.util.List;

/**
 * One block of a channel page (a banner slide, a row of titles or a rank tab). jump_id: 1 detail, 3 web page,
 * 5 browser.
 */
public class XgloBlockBean implements BaseBannerInfo {

    private int block_id;
    private String block_name;
    private String block_pic;
    private String desc;
    private int jump_id;
    private String jump_url;
    private List<XgloVideosEntity> vod_list;
    private boolean feedAd;
    private boolean checked;

    public int getBlock_id() {
        return block_id;
    }

    public String getBlock_name() {
        return block_name;
    }

    public String getBlock_pic() {
        return block_pic;
    }

    public String getDesc() {
        return desc;
    }

    public int getJump_id() {
        return jump_id;
    }

    public String getJump_url() {
        return jump_url;
    }

    public List<XgloVideosEntity> getVod_list() {
        return vod_list;
    }

    public boolean getFeedAd() {
        return feedAd;
    }

    public void setFeedAd(boolean feedAd) {
        this.feedAd = feedAd;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public Object getXBannerUrl() {
        return block_pic;
    }

    @Override
    public String getXBannerTitle() {
        return block_name;
    }
}
