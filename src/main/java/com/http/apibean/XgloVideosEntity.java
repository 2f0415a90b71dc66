package com.http.apibean;

import java.util.List;

/**
 * One title as lists, search and detail replies carry it. type_pid: 1 movie, 2 series, 3 variety, 4 anime. score and
 * year stay text ("0.0" is no score). map_list holds the episodes on the detail reply.
 */
public class XgloVideosEntity {

    private int vod_id;
    private int id;
    private String title;
    private String score;
    private String area;
    private String year;
    private String tags;
    private int type_pid;
    private int vod_isend;
    private int total;
    private String serial;
    private List<XgloVideoBean> map_list;
    private String pic;
    private String pic_slide;
    private String intro;
    private String mark;
    private String director;
    private String actor;
    private int icon_type;
    private String collection_new_title;
    private boolean checked;

    public int getVod_id() {
        return vod_id;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getScore() {
        return score;
    }

    public String getArea() {
        return area;
    }

    public String getYear() {
        return year;
    }

    public String getTags() {
        return tags;
    }

    public int getType_pid() {
        return type_pid;
    }

    public int getVod_isend() {
        return vod_isend;
    }

    /** 是否完结: 1 when the title has all its episodes. */
    public int is_end() {
        return vod_isend;
    }

    public int getTotal() {
        return total;
    }

    public String getSerial() {
        return serial;
    }

    public List<XgloVideoBean> getMap_list() {
        return map_list;
    }

    public String getPic() {
        return pic;
    }

    public String getPic_slide() {
        return pic_slide;
    }

    public String getIntro() {
        return intro;
    }

    public String getMark() {
        return mark;
    }

    public String getDirector() {
        return director;
    }

    public String getActor() {
        return actor;
    }

    public int getIcon_type() {
        return icon_type;
    }

    public String getCollection_new_title() {
        return collection_new_title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
