/*
 * Holds string key names as shared static values, read through public static fields or through
 * getters and setters on the single INSTANCE. Several keys get the current date as a prefix when
 * the class is initialized, so they change from one calendar day to the next only when the class
 * is initialized again. The setters write static fields, so every caller sees the change.
 */
package com;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SPKey {
    public static String HOST_MAIN = "host_main_api";
    public static String HOST_MAIN_BACKUP = "host_main_backup";
    public static String COLLECT = "COLLECT";
    public static String adConfig = "adConfig";
    public static String userid = "userid";
    public static String VIDEO_RECORD="video_record";
    public static String VIDEO_RECORD_POSITION="video_record_position_";
    public static String recorde_play = "recorde_play_";
    public static String WATCH_POSTION_COLLECTION = "watch_postion_collection_";
    public static String WATCH_POSTION="watch_postion";
    public static String collect_id = "collect_id_";
    public static String share_url = "share_url_";
    public static String invite_url = "invite_url";
    public static String INSERT_SCREEN_INTERVAL = "insert_screen_interval";
    public static String AGREE_PRIVATE = "agree_private";
    public static String VIDEO_SELECTED_SWITCH="video_selected_switch";
    public static String FEEDBACK_COUNT="feedback_count";
    public static String VIDEO_DOWNLOAD_COUNT="video_download_count";
    public static String p2p_config_str = "p2p_config_str";
    public static String account = "account";
    public static String psd = "psd";
    /**
     * Built before today and the date-based keys below, since static fields are initialized in
     * textual order, so the private constructor must not read them.
     */
    public static SPKey INSTANCE = new SPKey();
    /**
     * Formatted once with the default time zone, giving a ten-character yyyy-MM-dd string, so a
     * process that runs past midnight keeps the earlier day.
     */
    private static String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    public static String launchCount = "launchCount";
    /**
     * Joins the date and the suffix, so the key differs from one day to the next.
     */
    private static String resetDayAdConf = today + "_dConfig";
    private static String guanNotice = today + "_guan_notice";
    private static String guanNoticeNo = "guan_notice_no";
    private static String film_notice = "film_notice";
    private static String upgrade_dialog = today + "_upgrade_dialog";
    public static String phonePermisson = "phone_permisson";
    public static String inviteCode="inviteCode";
    public static String  appToken="appToken";

    public static String cloud_share="cloud_share";
    public String getToday() {
        return today;
    }

    public String getLaunchCount(){
        return launchCount;
    }

    public String getResetDayAdConf() {
        return resetDayAdConf;
    }

    public String getGuanNotice() {
        return guanNotice;
    }
    /**
     * Assigning through this sets the static field and replaces the date-based key for all
     * callers.
     */
    public void setGuanNotice(String guanNotice) {
        this.guanNotice = guanNotice;
    }

    public String getGuanNoticeNo() {
        return guanNoticeNo;
    }

    public void setGuanNoticeNo(String guanNoticeNo) {
        this.guanNoticeNo = guanNoticeNo;
    }

    public String getFilm_notice() {
        return film_notice;
    }

    public void setFilm_notice(String film_notice) {
        this.film_notice = film_notice;
    }

    public String getUpgrade_dialog() {
        return upgrade_dialog;
    }

    public void setUpgrade_dialog(String upgrade_dialog) {
        this.upgrade_dialog = upgrade_dialog;
    }

    private SPKey() {
    }
}
