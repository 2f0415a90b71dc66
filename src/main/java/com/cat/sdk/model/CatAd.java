/*
 * Holds the platform configuration that fastjson parses once from the stored global parameter
 * admore_plat, with lists of app, splash, reward and inter entries. getInstance caches the parsed
 * object in the static catAd field. The three static lookups walk one format's list by show level,
 * starting at the requested level and moving up until they reach an entry whose channel is in that
 * format's accepted list or find no entry for the level.
 */
package com.cat.sdk.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.cat.sdk.utils.DeveloperLog;
import com.cat.sdk.utils.Util;

import java.util.List;

/**
 * 全局只有一个{@link CatAd}对象，管理整个聚合
 */
public class CatAd {
    public static CatAd catAd;

    /*add more sdk support adMore*/
    @JSONField(name = "app")
    private List<AppItem> app;

    /*开屏广告*/
    @JSONField(name = "splash")
    private List<SplashItem> splash;

    /*激励广告*/
    @JSONField(name = "reward")
    private List<RewardItem> reward;

    /*插屏广告*/
    @JSONField(name = "inter")
    private List<InterItem> inter;

    /*
     * 可直接使用的渠道，其他渠道会顺延到下一显示级别
     */
    private static String splash_channel = "ub,ow,rs";
    /**
     * Each accepted-channel list is tested with String.contains against an entry's sC, so a match
     * on any substring of the list counts, not just on a whole comma-separated code.
     */
    private static String reward_channel = "ub,ow,rs";
    private static String inter_channel = "ub,ow,rs";


    /**
     * Synchronized so that concurrent first calls parse only once. Empty or "{}" stored data
     * returns null without caching, so later calls read again; a parsed result is kept and
     * returned from then on.
     */
    public static synchronized CatAd getInstance(Context context) {
        if (catAd == null) {
            String localChannel = Util.ReadGlobalParam(context, "admore_plat");
            DeveloperLog.LogE("ApiManager","localChannel="+localChannel);
            if (TextUtils.isEmpty(localChannel) || "{}".equals(localChannel)) {
                return null;
            }
            catAd = JSON.parseObject(localChannel, CatAd.class);
        }
        return catAd;
    }

    /**
     * 显示广告位无效，或者关闭，那就取聚合平台，没有，就取默认的
     * @param catAd
     * @param placeId
     * @param showLevel
     * @return
     */
    public static SplashItem getSplashItem(CatAd catAd, String placeId, int showLevel) {
        SplashItem splashitem = null;
        if (catAd == null) {
            return null;
        }
        List<SplashItem> items = catAd.getSplash();
        if (items == null){
            return null;
        }
        // Each pass picks the first entry whose sL equals showLevel and whose sP equals placeId,
        // then raises showLevel. It stops on no match, returning null, or on a match whose channel
        // is accepted. Example: entries (level 1, sC "zz") and (level 2, sC "ow") for the same
        // place, asked at level 1: level 1 matches but "zz" is not accepted, so level 2 returns
        // the "ow" entry. placeId must be non-null.
        boolean noUse = true;
        while (noUse) {
            splashitem = null;
            for (int i = 0;i < items.size(); i++) {
                SplashItem tmp = items.get(i);
                if (tmp.getSL() != showLevel) {
                    continue;
                }
                if (!placeId.equals(tmp.getSP())) {
                    continue;
                }
                splashitem = tmp;
                break;
            }
            //如果空未找到,中间检测，
            if (splashitem == null ) {
                noUse = false;
            } else if (splash_channel.contains(splashitem.getSC())) {
                noUse = false;
            }
            showLevel++;
        }
        return splashitem;
    }

    /**
     * Uses the same level-escalation search as getSplashItem over the reward list, accepting
     * channels from reward_channel.
     */
    public static RewardItem getRewardItem(CatAd catAd, String placeId, int showLevel) {
        RewardItem rewarditem = null;
        if (catAd == null) {
            return null;
        }
        List<RewardItem> items = catAd.getReward();
        if (items == null){
            return null;
        }
        boolean noUse = true;
        while (noUse) {
            rewarditem = null;
            for (int i = 0;i < items.size(); i++) {
                RewardItem tmp = items.get(i);
                if (tmp.getSL() != showLevel) {
                    continue;
                }
                if (!placeId.equals(tmp.getSP())) {
                    continue;
                }
                rewarditem = tmp;
                break;
            }
            //如果空未找到,中间检测，
            if (rewarditem == null ) {
                noUse = false;
            } else if (reward_channel.contains(rewarditem.getSC())) {
                noUse = false;
            }
            showLevel++;
        }
        return rewarditem;
    }

    /**
     * Uses the same level-escalation search as getSplashItem over the inter list, accepting
     * channels from inter_channel.
     */
    public static InterItem getInterItem(CatAd catAd, String placeId, int showLevel) {
        InterItem interItem = null;
        if (catAd == null) {
            return null;
        }
        List<InterItem> items = catAd.getInter();
        if (items == null){
            return null;
        }
        boolean noUse = true;
        while (noUse) {
            interItem = null;
            for (int i = 0;i < items.size(); i++) {
                InterItem tmp = items.get(i);
                if (tmp.getSL() != showLevel) {
                    continue;
                }
                if (!placeId.equals(tmp.getSP())) {
                    continue;
                }
                interItem = tmp;
                break;
            }
            //如果空未找到,中间检测，
            if (interItem == null ) {
                noUse = false;
            } else if (inter_channel.contains(interItem.getSC())) {
                noUse = false;
            }
            showLevel++;
        }
        return interItem;
    }

    public void setApp(List<AppItem> app) {
        this.app = app;
    }

    public List<AppItem> getApp() {
        return app;
    }

    public void setSplash(List<SplashItem> splash) {
        this.splash = splash;
    }

    public List<SplashItem> getSplash() {
        return splash;
    }

    public void setReward(List<RewardItem> reward) {
        this.reward = reward;
    }

    public List<RewardItem> getReward() {
        return reward;
    }

    public void setInter(List<InterItem> inter) {
        this.inter = inter;
    }

    public List<InterItem> getInter() {
        return inter;
    }
}
