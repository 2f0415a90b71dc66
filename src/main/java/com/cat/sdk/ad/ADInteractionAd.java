/*
 * Loads an interstitial from one of three sources and falls back to the next configured source
 * when a load fails. loadAD asks CatAd for the slot's InterItem and starts the matching impl,
 * passing this object as that impl's listener. Each impl reports back through the methods below,
 * which log and then forward to the caller's listener. onADLoadedFail looks up the next item by
 * the current level and starts it, and the caller sees the failure only when no item is found.
 */
package com.cat.sdk.ad;

import android.app.Activity;

import com.cat.sdk.ad.impl.OWInterActionAdImpl;
import com.cat.sdk.ad.impl.RSInterActionAdImpl;
import com.cat.sdk.ad.impl.UbixInterActionAdImpl;
import com.cat.sdk.model.CatAd;
import com.cat.sdk.model.InterItem;
import com.cat.sdk.utils.DeveloperLog;
import com.cat.sdk.utils.HttpUtils;

public class ADInteractionAd implements ADListener.ADInteractionAdListener {

    private ADMParams admParams;

    private Activity mActivity;

    private ADInteractionAdListener listener;

    private UbixInterActionAdImpl ubixInterActionAd;
    private OWInterActionAdImpl owInterActionAd;
    private RSInterActionAdImpl rsInterActionAd;
    /**
     * Level passed to the next InterItem lookup; after each attempt it is the used item's SL plus
     * one.
     */
    private int level = 1;
    /**
     * Set only in loadAD, so the times logged in callbacks count from the first attempt, fallbacks
     * included.
     */
    private Long loadStartTime = 0L;
    private String tag = "ADInteractionAd";
    /**
     * Caller-facing callbacks; every forward below checks for null first, so a null listener only
     * silences them.
     */
    public interface ADInteractionAdListener {
        public void onADLoadStart();

        public void onADLoadSuccess();

        public void onADShow();

        public void onADLoadedFail(int code, String msg);

        public void onADClick();

        public void onADClose();
    }

    public ADInteractionAd(final Activity activity, ADMParams admParams,
                      ADInteractionAdListener listener) {
        this.admParams = admParams;
        this.mActivity = activity;
        this.listener = listener;
    }

    public ADInteractionAd(final Activity activity, String pid,
                           ADInteractionAdListener listener){
        admParams = new ADMParams.Builder().slotId(pid).build();
        this.mActivity = activity;
        this.listener = listener;
    }


    public void loadAD(){
        level = 1;
        InterItem interItem = CatAd.getInterItem(CatAd.getInstance(mActivity),admParams.getSlotId(),level);
        DeveloperLog.LogE(tag,"level="+level+"&interItem = "+interItem);
        // With no configured item the source defaults to "ub" and level goes from 1 to 2.
        String sc = "ub";
        if(interItem != null){
            sc = interItem.getSC();
            DeveloperLog.LogE(tag,"interItem.getSC="+sc);
            level = interItem.getSL();
        }
        // Moves past the item just used, e.g. SL 2 gives level 3 for the next lookup in
        // onADLoadedFail.
        level += 1;
        loadStartTime = System.currentTimeMillis();

        // At most one branch matches, and a code other than these three starts no load. interItem
        // is non-null in the "ow" and "rs" branches because sc changes from "ub" only when an item
        // was found.
        if(sc.equals("ub")) {
            loadUbixInteractionAd();
        }
        if(sc.equals("ow")) {
            loadOwInteractionAd(interItem.getPP());
        }
        if (sc.equals("rs")){
            loadRsInteractionAd(interItem.getPP());
        }

    }

    private void loadUbixInteractionAd(){
        ubixInterActionAd = new UbixInterActionAdImpl(mActivity,admParams,this);
        ubixInterActionAd.loadAd();
        // One report per attempt, so a chain that falls back from "ub" to "ow" sends two, each
        // tagged with its source.
        HttpUtils.report(mActivity, "inter"+admParams.getSlotId()+"ub");
    }

    private void loadOwInteractionAd(String pp){
        owInterActionAd = new OWInterActionAdImpl(mActivity,pp,this);
        owInterActionAd.loadAd();
        HttpUtils.report(mActivity, "inter"+admParams.getSlotId()+"ow");
    }

    private void loadRsInteractionAd(String pp){
        rsInterActionAd = new RSInterActionAdImpl(mActivity,pp,this);
        rsInterActionAd.loadAd();
        HttpUtils.report(mActivity, "inter"+admParams.getSlotId()+"rs");
    }

    /**
     * Releases each impl kind that has been created; each field holds the most recently created
     * impl of that kind.
     */
    public void destory(){
        if(ubixInterActionAd != null)
            ubixInterActionAd.destory();
        if(owInterActionAd != null)
            owInterActionAd.destory();
        if(rsInterActionAd != null)
            rsInterActionAd.destory();
    }

    @Override
    public void onADLoadStart() {
        DeveloperLog.LogE(tag,"onADLoadStart");
        if(listener != null)
            listener.onADLoadStart();
    }

    @Override
    public void onADLoadSuccess() {
        DeveloperLog.LogE(tag,"onADLoadSuccess");
        if(listener != null)
            listener.onADLoadSuccess();
    }

    @Override
    public void onADShow() {
        DeveloperLog.LogE(tag,"onADShow&sec="+(System.currentTimeMillis() - loadStartTime));
        if(listener != null)
            listener.onADShow();
    }

    @Override
    public void onADLoadedFail(int code, String msg) {
        DeveloperLog.LogE(tag,"onADLoadedFail&level="+level+"&code="+code+"&msg="+msg+"&sec="+(System.currentTimeMillis() - loadStartTime));
        // Looks up the item after the one that just failed, e.g. level 3 after an item with SL 2.
        // A null result ends the chain and hands the last error's code and message to the caller.
        InterItem interItem = CatAd.getInterItem(CatAd.getInstance(mActivity),admParams.getSlotId(),level);
        if(interItem == null){
            if(listener != null)
                listener.onADLoadedFail(code,msg);
        } else {
            DeveloperLog.LogE(tag, "interItem.getSC=" + interItem.getSC());
            // Same bookkeeping as loadAD, so the chain goes on until a lookup returns null.
            level = interItem.getSL();
            level += 1;
            if (interItem.getSC().equals("ub")) {
                loadUbixInteractionAd();
            }
            if (interItem.getSC().equals("ow")) {
                loadOwInteractionAd(interItem.getPP());
            }
            if (interItem.getSC().equals("rs")) {
                loadRsInteractionAd(interItem.getPP());
            }
        }
    }

    @Override
    public void onADClick() {
        DeveloperLog.LogE(tag,"onADClick");
        if(listener != null)
            listener.onADClick();
    }

    @Override
    public void onADClose() {
        DeveloperLog.LogE(tag,"onADClose");
        if(listener != null)
            listener.onADClose();
    }
}
