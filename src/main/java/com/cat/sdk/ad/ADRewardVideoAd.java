/*
 * Loads a rewarded video from one of three sources and moves to the next configured RewardItem
 * when a load fails. loadAD reads the first item from CatAd, defaults to source "ub" when there is
 * none, and starts the matching impl with this object as its listener. Impl callbacks arrive here
 * and are logged, then forwarded to the caller's listener. onADLoadedFail instead tries the next
 * item and forwards the failure only once the lookup returns null. level and loadStartTime link
 * loadAD to the callbacks, and each loadAD resets them.
 */
package com.cat.sdk.ad;

import android.app.Activity;

import com.cat.sdk.ad.impl.OWRewardVideoAdImpl;
import com.cat.sdk.ad.impl.RSRewardVideoAdImpl;
import com.cat.sdk.ad.impl.UbixRewardVideoAdImpl;
import com.cat.sdk.model.CatAd;
import com.cat.sdk.model.RewardItem;
import com.cat.sdk.utils.DeveloperLog;
import com.cat.sdk.utils.HttpUtils;

public class ADRewardVideoAd implements ADListener.ADRewardListener {

    private ADMParams admParams;
    protected Activity activity;
    private ADRewardListener listener;
    private UbixRewardVideoAdImpl ubixRewardVideoAd;
    private OWRewardVideoAdImpl owRewardVideoAd;
    private RSRewardVideoAdImpl rsRewardVideoAd;
    /**
     * Each loadAD starts it at 1; the fallback chain then moves it past each item tried.
     */
    private int level = 1;
    /**
     * Set once per loadAD, so the delay logged by onADShow includes any fallback attempts.
     */
    private Long loadStartTime = 0L;

    private String tag = "ADRewardVideoAd";

    public interface ADRewardListener {
        public void onADLoadStart();

        public void onADLoadSuccess(String ecpm);

        public void onADReward();

        public void onADClick();

        public void onADClose();

        public void onADVideoPlayComplete();

        public void onADLoadedFail(int errCode, String errMsg);

        public void onADShow();
    }

    public ADRewardVideoAd(Activity activity,
                           ADMParams admParams, ADRewardListener listener) {
        this.admParams = admParams;
        this.activity = activity;
        this.listener = listener;
    }

    public ADRewardVideoAd(Activity activity, String pid, ADRewardListener listener){
        this.admParams = new ADMParams.Builder().slotId(pid).build();
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAD(){
        level = 1;
        RewardItem rewardItem = CatAd.getRewardItem(CatAd.getInstance(activity),admParams.getSlotId(),level);
        DeveloperLog.LogE(tag,"level="+level+"&rewardItem = "+rewardItem);
        // Without an item, sc stays "ub" and level ends at 2. With an item of SL 4 and SC "rs",
        // level ends at 5 and the rs impl loads with the item's PP.
        String sc = "ub";
        if(rewardItem != null){
            sc = rewardItem.getSC();
            DeveloperLog.LogE(tag,"rewardItem.getSC="+sc);
            level = rewardItem.getSL();
        }
        level += 1;
        loadStartTime = System.currentTimeMillis();

        // These are separate ifs, but sc matches at most one. rewardItem is non-null in the "ow"
        // and "rs" branches because sc changes from "ub" only when an item was found.
        if(sc.equals("ub")) {
            loadUbixRewardVideoAd();
        }
        if(sc.equals("ow")) {
            loadOWRewardVideoAd(rewardItem.getPP());
        }
        if (sc.equals("rs")){
            loadRSRewardVideoAd(rewardItem.getPP());
        }

    }


    private void loadUbixRewardVideoAd(){
        ubixRewardVideoAd = new UbixRewardVideoAdImpl(activity,admParams,this);
        ubixRewardVideoAd.loadAd();
        HttpUtils.report(activity, "reward"+admParams.getSlotId()+"ub");
    }

    private void loadOWRewardVideoAd(String pp){
        // The OW and RS impls take the listener before the PP value, unlike UbixRewardVideoAdImpl,
        // which takes admParams.
        owRewardVideoAd = new OWRewardVideoAdImpl(activity,this,pp);
        owRewardVideoAd.loadAd();
        // Sent after each attempt starts, so a fallback chain reports once per source tried, e.g.
        // "reward123ub" then "reward123ow".
        HttpUtils.report(activity, "reward"+admParams.getSlotId()+"ow");
    }

    private void loadRSRewardVideoAd(String pp){
        rsRewardVideoAd = new RSRewardVideoAdImpl(activity,this,pp);
        rsRewardVideoAd.loadAd();
        HttpUtils.report(activity, "reward"+admParams.getSlotId()+"rs");
    }

    /**
     * Releases whichever impl of each kind has been created; a kind that was never tried is
     * skipped.
     */
    public void destory(){
        if(ubixRewardVideoAd != null)
            ubixRewardVideoAd.destory();
        if(owRewardVideoAd != null)
            owRewardVideoAd.destory();
        if(rsRewardVideoAd != null)
            rsRewardVideoAd.destory();
    }


    @Override
    public void onADLoadStart() {
        DeveloperLog.LogE(tag,"onADLoadStart");
        if(listener != null)
            listener.onADLoadStart();
    }

    @Override
    public void onADLoadSuccess(String ecpm) {
        // The ecpm string comes from whichever impl loaded and is forwarded as it is.
        DeveloperLog.LogE(tag,"onADLoadSuccess ecpm="+ecpm);
        if(listener != null)
            listener.onADLoadSuccess(ecpm);
    }

    @Override
    public void onADClick() {
        DeveloperLog.LogE(tag,"onADClick");
        if(listener != null)
            listener.onADClick();
    }

    @Override
    public void onADReward() {
        DeveloperLog.LogE(tag,"onADReward");
        if(listener != null)
            listener.onADReward();
    }

    @Override
    public void onADClose() {
        DeveloperLog.LogE(tag,"onADClose");
        if(listener != null)
            listener.onADClose();
    }

    @Override
    public void onADVideoPlayComplete() {
        DeveloperLog.LogE(tag,"onADVideoPlayComplete");
        if(listener != null)
            listener.onADVideoPlayComplete();
    }

    @Override
    public void onADLoadedFail(int errCode, String errMsg) {
        DeveloperLog.LogE(tag,"onADLoadedFail");
        DeveloperLog.LogE(tag,"onADLoadedFail&level="+level+"&code="+errCode+"&msg="+errMsg+"&sec="+(System.currentTimeMillis() - loadStartTime));
        // Queried with the level left by the last attempt, e.g. level 5 after an item with SL 4. A
        // null result ends the chain, and the caller gets this last error.
        RewardItem rewardItem = CatAd.getRewardItem(CatAd.getInstance(activity),admParams.getSlotId(),level);
        if(rewardItem == null){
            if(listener != null)
                listener.onADLoadedFail(errCode,errMsg);
        } else {
            DeveloperLog.LogE(tag, "rewardItem.getSC=" + rewardItem.getSC());
            // Advances past the item now being tried, as loadAD does, so another failure asks for
            // the following level.
            level = rewardItem.getSL();
            level += 1;
            if (rewardItem.getSC().equals("ub")) {
                loadUbixRewardVideoAd();
            }
            if (rewardItem.getSC().equals("ow")) {
                loadOWRewardVideoAd(rewardItem.getPP());
            }
            if (rewardItem.getSC().equals("rs")) {
                loadRSRewardVideoAd(rewardItem.getPP());
            }
        }
    }

    @Override
    public void onADShow() {
        DeveloperLog.LogE(tag,"onADShow&sec="+(System.currentTimeMillis() - loadStartTime));
        if(listener != null)
            listener.onADShow();
    }
}
