/*
 * Holds one ad's data as a serializable bean: text and image fields, an optional HTML snippet, and
 * several lists of follow-up URLs for the display, click, deep link, download, install and
 * activation stages. Every field is private and is reached only through a plain getter and setter
 * pair. No field is validated or defaulted beyond Java's own values: null for references, 0 for
 * ints and false for the HTML flag. Because the class implements Serializable, the list objects a
 * caller sets must also be serializable at runtime for the whole object to serialize.
 */
package com.cat.sdk.model;

import java.io.Serializable;
import java.util.List;

public class NativADInfo implements Serializable {

    /**
     * Has no description of its own; it is carried only through getCode and setCode and is not
     * printed by toString.
     */
    private String code;

    /**
     * 下载服务器前请求地址
     */
    private List<String>downloadStartFollowURL;
    /**
     * 下载服务器下载完成地址
     */
    private List<String>downloadFinishFollowURL;
    /**
     * Unlike the other fields, this name starts with a capital letter. Its setter therefore
     * assigns it without this, and the parameter name differs only in case. Renaming it means
     * updating toString and both accessors.
     */
    private List<String>AppActiveFinishFollowUrl ;
    /**
     * 安装服务器安装前请求地址
     */
    private List<String> installStartFollowURL;
    /**
     * 安装服务器安装完成地址
     */
    private List<String> installFinishFollowURL;
    /**
     * 图片地址
     */
    private List<String> imgs;
    /**
     * 展示地址
     */
    private List<String> showFollowURL;
    /**
     * 点击地址
     */
    private List<String> clickFollowURL;
    /**
     * 广告ID
     */
    private String adId;
    /**
     * 广告类型
     */
    private int adType;
    /**
     * 广告标题
     */
    private String title;
    /**
     * 广告描述
     */
    private String adInfo;
    /**
     * 广告数据广告LOGO
     */
    private String iocImg;
    /**
     * 图片地址
     */
    private String mainImg;
    /**
     * 跳转地址
     */
    private String clickURL;
    /**
     * deepLink连接
     */
    private String deepLink;
    /**
     * deepLink唤起的地址
     */
    private List<String> deepLinkFollowUrl;
    /**
     * 下载地址
     */
    private String downloadURL;
    /**
     * 获取视频时长
     */
    private int videoDuration;
    /**
     * 图片宽度
     */
    private int w;
    /**
     * 图片高度
     */
    private int h;
    /**
     * 变现形式
     */
    private String showType;
    /**
     *是否为html广告
     */
    private boolean isHtml = false;
    /**
     * html广告数据
     */
    private String htmlSnippet;
    /**
     * 应用名称
     */
    private String appName;
    /**
     * 包名
     */
    private String packageName;
    /**
     * 广告样式类型
     */
    private int adPatternType;

    @Override
    public String toString() {
        // Builds the text by plain concatenation, so a null string prints as null inside the
        // quotes and each list prints through its own toString, e.g. [a, b]. adType is wrapped in
        // quotes although it is an int, so adType 2 shows as adType='2'. The fields code,
        // deepLinkFollowUrl, videoDuration and adPatternType are left out, so a new field appears
        // in logs only if it is added here by hand.
        return "{" +
                "downloadStartFollowURL=" + downloadStartFollowURL +
                ", downloadFinishFollowURL=" + downloadFinishFollowURL +
                ", AppActiveFinishFollowUrl=" + AppActiveFinishFollowUrl +
                ", installStartFollowURL=" + installStartFollowURL +
                ", installFinishFollowURL=" + installFinishFollowURL +
                ", imgs=" + imgs +
                ", showFollowURL=" + showFollowURL +
                ", clickFollowURL=" + clickFollowURL +
                ", adId='" + adId + '\'' +
                ", adType='" + adType + '\'' +
                ", title='" + title + '\'' +
                ", adInfo='" + adInfo + '\'' +
                ", iocImg='" + iocImg + '\'' +
                ", mainImg='" + mainImg + '\'' +
                ", clickURL='" + clickURL + '\'' +
                ", deepLink='" + deepLink + '\'' +
                ", downloadURL='" + downloadURL + '\'' +
                ", w=" + w +
                ", h=" + h +
                ", showType='" + showType + '\'' +
                ", isHtml=" + isHtml +
                ", htmlSnippet='" + htmlSnippet + '\'' +
                ", appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes are seen by this
     * object. Every list getter below does the same.
     */
    public List<String> getDownloadStartFollowURL() {
        return downloadStartFollowURL;
    }

    /**
     * Keeps the caller's list reference as is, with no copy and no null check, so a null list or
     * one changed later is stored unchanged. Each list setter in this class works the same way.
     */
    public void setDownloadStartFollowURL(List<String> downloadStartFollowURL) {
        this.downloadStartFollowURL = downloadStartFollowURL;
    }

    public List<String> getDownloadFinishFollowURL() {
        return downloadFinishFollowURL;
    }

    public void setDownloadFinishFollowURL(List<String> downloadFinishFollowURL) {
        this.downloadFinishFollowURL = downloadFinishFollowURL;
    }

    public List<String> getInstallStartFollowURL() {
        return installStartFollowURL;
    }

    public void setInstallStartFollowURL(List<String> installStartFollowURL) {
        this.installStartFollowURL = installStartFollowURL;
    }

    public List<String> getInstallFinishFollowURL() {
        return installFinishFollowURL;
    }

    public void setInstallFinishFollowURL(List<String> installFinishFollowURL) {
        this.installFinishFollowURL = installFinishFollowURL;
    }

    public List<String> getAppActiveFinishFollowUrl() {
        return AppActiveFinishFollowUrl;
    }

    public void setAppActiveFinishFollowUrl(List<String> appActiveFinishFollowUrl) {
        AppActiveFinishFollowUrl = appActiveFinishFollowUrl;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public List<String> getShowFollowURL() {
        return showFollowURL;
    }

    public void setShowFollowURL(List<String> showFollowURL) {
        this.showFollowURL = showFollowURL;
    }

    public List<String> getClickFollowURL() {
        return clickFollowURL;
    }

    public void setClickFollowURL(List<String> clickFollowURL) {
        this.clickFollowURL = clickFollowURL;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * Stored as a plain int with no range check; if it is never set, it reads 0.
     */
    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(String adInfo) {
        this.adInfo = adInfo;
    }

    public String getIocImg() {
        return iocImg;
    }

    public void setIocImg(String iocImg) {
        this.iocImg = iocImg;
    }

    public String getMainImg() {
        return mainImg;
    }

    public void setMainImg(String mainImg) {
        this.mainImg = mainImg;
    }

    public String getClickURL() {
        return clickURL;
    }

    public void setClickURL(String clickURL) {
        this.clickURL = clickURL;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public List<String> getDeepLinkFollowUrl() {
        return deepLinkFollowUrl;
    }

    public void setDeepLinkFollowUrl(List<String> deepLinkFollowUrl) {
        this.deepLinkFollowUrl = deepLinkFollowUrl;
    }

    /**
     * Reads 0 when the data never sets it, and is not printed by toString.
     */
    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    /**
     * Named after the field, so JavaBeans-style tools treat this boolean as the property html,
     * with setHtml as its setter, rather than as isHtml.
     */
    public boolean isHtml() {
        return isHtml;
    }

    /**
     * Writes the field without this because the parameter name html does not shadow isHtml.
     */
    public void setHtml(boolean html) {
        isHtml = html;
    }

    public String getHtmlSnippet() {
        return htmlSnippet;
    }

    public void setHtmlSnippet(String htmlSnippet) {
        this.htmlSnippet = htmlSnippet;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Reads 0 when unset and, like videoDuration, is missing from toString.
     */
    public int getAdPatternType() {
        return adPatternType;
    }

    public void setAdPatternType(int adPatternType) {
        this.adPatternType = adPatternType;
    }

}
