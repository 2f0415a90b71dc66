/*
 * Plain bean of system settings: host strings, avatar and share strings, notices, and int timings
 * and counts. Fields keep Java defaults (null strings, zero ints) until a setter or setDefaultData
 * fills them, so the order of calls decides which value wins.
 */
package com.http.apibean;

public class XgloSysConf {


    /**
     * No host string is checked or defaulted here; setDefaultData leaves all four untouched, so
     * they stay null unless set.
     */
    private String host_main;
    private String host_static;
    private String host_ads;
    private String host_main_backup;
    private String user_avatar;
    private String service_avatar;
    /**
     * Kept as one raw string; this class does not parse it.
     */
    private String p2p_config_str;
    private String film_notice;
    private String home_topic_img;
    /**
     * Int settings default to 0. Only video_download_count, insertad_holiday and
     * video_selected_switch get non-zero values from setDefaultData.
     */
    private int video_selected_switch;
    private int insert_adinterval;
    private int video_download_count;
    private int show_ad_time;
    private String taobaopsd; //淘宝的分享口令
    private String danmu_notice1;
    private String danmu_notice2;
    private String package_name;
    private String guan_notice;
    /**
     * Every setter, including the one for this field, stores whatever int it is given, so zero or
     * negative values replace the defaults unchecked.
     */
    private int insertad_holiday;
    private int invite_qrcode;
    private String cloud_share;
    private String share_pic;

    /**
     * Resets eight fields to fallback values: five strings become empty rather than null, and
     * three ints get fixed numbers. All other fields keep their current values, so calling this
     * after the setters overwrites only these eight.
     */
    public void setDefaultData() {
        user_avatar = "";
        service_avatar = "";
        video_download_count = 3;
        package_name = "";
        film_notice = "";
        share_pic = "";
        insertad_holiday = 1 * 60 * 60;   //1小时
        video_selected_switch = 30 * 60;//30分钟
    }

    public String getHost_main() {
        return host_main;
    }

    public void setHost_main(String host_main) {
        this.host_main = host_main;
    }

    public String getHost_static() {
        return host_static;
    }

    public void setHost_static(String host_static) {
        this.host_static = host_static;
    }

    public String getHost_ads() {
        return host_ads;
    }

    public void setHost_ads(String host_ads) {
        this.host_ads = host_ads;
    }

    public String getHost_main_backup() {
        return host_main_backup;
    }

    public void setHost_main_backup(String host_main_backup) {
        this.host_main_backup = host_main_backup;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getShare_pic() {
        return share_pic;
    }

    public void setShare_pic(String share_pic) {
        this.share_pic = share_pic;
    }

    public String getService_avatar() {
        return service_avatar;
    }

    public void setService_avatar(String service_avatar) {
        this.service_avatar = service_avatar;
    }

    public String getP2p_config_str() {
        return p2p_config_str;
    }

    public void setP2p_config_str(String p2p_config_str) {
        this.p2p_config_str = p2p_config_str;
    }

    public String getFilm_notice() {
        return film_notice;
    }

    public void setFilm_notice(String film_notice) {
        this.film_notice = film_notice;
    }

    public String getHome_topic_img() {
        return home_topic_img;
    }

    public void setHome_topic_img(String home_topic_img) {
        this.home_topic_img = home_topic_img;
    }

    public int getVideo_selected_switch() {
        return video_selected_switch;
    }

    public void setVideo_selected_switch(int video_selected_switch) {
        this.video_selected_switch = video_selected_switch;
    }

    public int getInsert_adinterval() {
        return insert_adinterval;
    }

    public void setInsert_adinterval(int insert_adinterval) {
        this.insert_adinterval = insert_adinterval;
    }

    public int getVideo_download_count() {
        return video_download_count;
    }

    /**
     * No bound is enforced, so a call here can replace the default of 3 with 0 or a negative
     * count.
     */
    public void setVideo_download_count(int video_download_count) {
        this.video_download_count = video_download_count;
    }

    public int getShow_ad_time() {
        return show_ad_time;
    }

    public void setShow_ad_time(int show_ad_time) {
        this.show_ad_time = show_ad_time;
    }

    public String getTaobaopsd() {
        return taobaopsd;
    }

    public void setTaobaopsd(String taobaopsd) {
        this.taobaopsd = taobaopsd;
    }

    public String getDanmu_notice1() {
        return danmu_notice1;
    }

    public void setDanmu_notice1(String danmu_notice1) {
        this.danmu_notice1 = danmu_notice1;
    }

    public String getDanmu_notice2() {
        return danmu_notice2;
    }

    public void setDanmu_notice2(String danmu_notice2) {
        this.danmu_notice2 = danmu_notice2;
    }

    public String getPackage_name() {
        return package_name;
    }

    /**
     * Accepts null even though setDefaultData makes this field an empty string, so a later set can
     * make it null again.
     */
    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getGuan_notice() {
        return guan_notice;
    }

    public void setGuan_notice(String guan_notice) {
        this.guan_notice = guan_notice;
    }

    public int getInsertad_holiday() {
        return insertad_holiday;
    }

    public void setInsertad_holiday(int insertad_holiday) {
        this.insertad_holiday = insertad_holiday;
    }

    public int getInvite_qrcode() {
        return invite_qrcode;
    }

    public void setInvite_qrcode(int invite_qrcode) {
        this.invite_qrcode = invite_qrcode;
    }

    public String getCloud_share() {
        return cloud_share;
    }

    public void setCloud_share(String cloud_share) {
        this.cloud_share = cloud_share;
    }
}
