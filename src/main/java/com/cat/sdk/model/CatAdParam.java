/*
 * Carries one ad request's settings: placement id, appkey, activity id, ad type, and image and
 * express-view sizes. Builder collects the placement, appkey, activity id and accepted image size,
 * then copies them with its express-view defaults into a new instance. adType stays 0 unless
 * setAdType is called afterwards.
 */
package com.cat.sdk.model;

public class CatAdParam {
    private int imgAcceptedWidth;//希望图片加载的宽度
    private int imgAcceptedHeight;//希望图片加载的高度

    /**
     * Express view size defaults to 640x320 both here and in Builder, which has no setter for it,
     * so built objects keep these values until setExpressViewWidth or setExpressViewHeight is
     * called.
     */
    private int expressViewWidth = 640;
    private int expressViewHeight = 320;

    /**
     * Fixed at -1 and 150: there are no setters, so getDefaultiImgWidth and getDefaultiImgHeight
     * always return these values.
     */
    private int defaultiImgWidth = -1;
    private int defaultiImgHeight = 150;

    private String adPlaceID;
    private String appkey;

    private String activityId;

    private int adType;

    public int getImgAcceptedWidth() {
        return imgAcceptedWidth;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setImgAcceptedWidth(int imgAcceptedWidth) {
        this.imgAcceptedWidth = imgAcceptedWidth;
    }

    public int getImgAcceptedHeight() {
        return imgAcceptedHeight;
    }

    public void setImgAcceptedHeight(int imgAcceptedHeight) {
        this.imgAcceptedHeight = imgAcceptedHeight;
    }

    public int getExpressViewWidth() {
        return expressViewWidth;
    }

    public void setExpressViewWidth(int expressViewWidth) {
        this.expressViewWidth = expressViewWidth;
    }

    public int getExpressViewHeight() {
        return expressViewHeight;
    }

    public void setExpressViewHeight(int expressViewHeight) {
        this.expressViewHeight = expressViewHeight;
    }

    public String getAdPlaceID() {
        return adPlaceID;
    }

    public void setAdPlaceID(String adPlaceID) {
        this.adPlaceID = adPlaceID;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getDefaultiImgHeight() {
        return defaultiImgHeight;
    }

    public int getDefaultiImgWidth() {
        return defaultiImgWidth;
    }

    /**
     * Each setter returns the builder for chaining. build can be called repeatedly, and each call
     * makes a separate instance from the current values.
     */
    public static class Builder{
        private int imgAcceptedWidth;//希望图片加载的宽度
        private int imgAcceptedHeight;//希望图片加载的高度

        private int expressViewWidth = 640;
        private int expressViewHeight = 320;

        private String appkey;
        private String adPlaceID;
        private String activityId;

        public Builder setAppkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        /**
         * Width and height are set together; if this is never called, both stay 0.
         */
        public Builder setImageAcceptedSize(int width,int height) {
            imgAcceptedWidth = width;
            imgAcceptedHeight = height;
            return this;
        }

        public Builder setAdPlaceID(String adPlaceID) {
            this.adPlaceID = adPlaceID;
            return this;
        }

        public Builder setActivityId(String activityId) {
            this.activityId = activityId;
            return this;
        }

        public CatAdParam build() {
            CatAdParam catAdParam = new CatAdParam();
            catAdParam.setAdPlaceID(adPlaceID);
            catAdParam.setAppkey(appkey);
            catAdParam.setExpressViewHeight(expressViewHeight);
            catAdParam.setExpressViewWidth(expressViewWidth);
            catAdParam.setImgAcceptedHeight(imgAcceptedHeight);
            catAdParam.setImgAcceptedWidth(imgAcceptedWidth);
            catAdParam.setActivityId(activityId);
            return catAdParam;
        }
    }
}
