/*
 * Wraps three splash ad implementations behind one listener and picks which one to load from a
 * SplashItem looked up by slot id and level, moving to a further level each time a load fails.
 * loadAD starts at level 1, takes the item's source code ("ub", "ow" or "rs") and sets level to
 * the item's own level plus one. Each implementation gets this object as its listener, so its
 * callbacks come back here. onADLoadedFail looks up the item at the current level and retries with
 * it, and passes failure on only when no item exists. show dispatches on the last chosen source
 * code.
 */
package com.cat.sdk.ad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cat.sdk.ad.impl.OWSplashAdImpl;
import com.cat.sdk.ad.impl.RSSplashAdImpl;
import com.cat.sdk.ad.impl.UbixSplashAdImpl;
import com.cat.sdk.model.CatAd;
import com.cat.sdk.model.SplashItem;
import com.cat.sdk.utils.DeveloperLog;
import com.cat.sdk.utils.HttpUtils;

public class ADSplashAd implements ADListener.ADSplashAdListener {
    private ADMParams admParams;
    private ADSplashAdListener listener;
    private Activity mActivity;
    private UbixSplashAdImpl ubixSplashAd;
    private OWSplashAdImpl owSplashAd;
    private RSSplashAdImpl rsSplashAd;
    /**
     * Level to look up next: reset to 1 by loadAD, then set to the chosen item's SL plus one.
     */
    private int level = 1;
    private Long loadStartTime = 0L;
    /**
     * Source code of the current choice; set to "ub" when loadAD finds no item for level 1.
     */
    private String sc = "ub";
    private String tag = "ADSplashAd";
    /**
     * Zero unless the five-argument constructor supplied a value.
     */
    private long fetchDelay;

    public ADSplashAd(Activity activity, ADMParams params, ADSplashAdListener listener) {
        this.admParams = params;
        mActivity = activity;
        this.listener = listener;
        this.fetchDelay = 0;
    }


    public ADSplashAd(Activity activity, String spaceid, FrameLayout container, ADSplashAdListener listener) {
        // Builds the parameters from only the slot id and the container.
        this.admParams = new ADMParams.Builder().slotId(spaceid).layout(container).build();
        mActivity = activity;
        this.listener = listener;
        this.fetchDelay = 0;
    }

    public ADSplashAd(Activity activity, String spaceid, FrameLayout container, ADSplashAdListener listener, long fetchDelay) {
        this.admParams = new ADMParams.Builder().slotId(spaceid).layout(container).build();
        mActivity = activity;
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    public void loadAD() {
        level = 1;
        SplashItem splashItem = CatAd.getSplashItem(CatAd.getInstance(mActivity), admParams.getSlotId(), level);
        DeveloperLog.LogE(tag, "level=" + level + "&splashItem = " + splashItem);

        // Without an item, loadAD keeps level at 1, so the increment below makes the first
        // fallback lookup use level 2.
        if (splashItem != null) {
            sc = splashItem.getSC();
            DeveloperLog.LogE(tag, "splashItem.getSC=" + sc);
            level = splashItem.getSL();
        } else {
            sc = "ub";
        }
        // Example: if the level-1 item reports SL 3, level becomes 4, and a failure then looks up
        // level 4, skipping 2 and 3.
        level++;
        // Start of the elapsed milliseconds logged on failure and on show; fallback retries do not
        // reset it.
        loadStartTime = System.currentTimeMillis();
        // The checks are separate ifs on exact strings, so a code other than the three known ones
        // loads nothing.
        if (sc.equals("ub")) {
            loadUbixSplashAd();
        }
        if (sc.equals("ow")) {
            loadOWSplashAd(splashItem.getPP());
        }
        if (sc.equals("rs")) {
            loadRSSplashAd(splashItem.getPP());
        }
    }

    private void loadUbixSplashAd() {
        ubixSplashAd = new UbixSplashAdImpl(mActivity, admParams, this);
        ubixSplashAd.loadAd();
        // The report key joins "splash", the slot id and the source code.
        HttpUtils.report(mActivity, "splash" + admParams.getSlotId() + "ub");
    }

    private void loadOWSplashAd(String pp) {
        owSplashAd = new OWSplashAdImpl(mActivity, pp, admParams, this);
        owSplashAd.loadAd();
        HttpUtils.report(mActivity, "splash" + admParams.getSlotId() + "ow");
    }

    private void loadRSSplashAd(String pp) {
        rsSplashAd = new RSSplashAdImpl(mActivity, pp, admParams, this);
        rsSplashAd.loadAd();
        HttpUtils.report(mActivity, "splash" + admParams.getSlotId() + "rs");
    }


    public ViewGroup getmViewGroup() {
        return admParams.getLayout();
    }


    /**
     * Fields are never cleared, so after fallbacks this destroys every implementation created so
     * far, not only the last.
     */
    public void destory() {
        if (ubixSplashAd != null) {
            ubixSplashAd.destory();
        }
        if (owSplashAd != null) {
            owSplashAd.destory();
        }
        if (rsSplashAd != null) {
            rsSplashAd.destory();
        }
    }

    @Override
    public void onADLoadSuccess() {
        DeveloperLog.LogE(tag,"onADLoadSuccess");
        if (listener != null) {
            listener.onADLoadSuccess();
        }
    }

    @Override
    public void onADLoadedFail(int code, String errMsg) {
        DeveloperLog.LogE(tag, "onADLoadedFail&level=" + level + "&code=" + code + "&msg=" + errMsg + "&sec=" + (System.currentTimeMillis() - loadStartTime));
        // The level stored when the last implementation was chosen decides which item is tried
        // next; a null item ends the chain and the original code and message reach the listener.
        SplashItem splashItem = CatAd.getSplashItem(CatAd.getInstance(mActivity), admParams.getSlotId(), level);
        if (splashItem == null) {
            if (listener != null) {
                listener.onADLoadedFail(code, errMsg);
            }
            return;
        }

        sc = splashItem.getSC();
        DeveloperLog.LogE(tag, "splashItem.getSC=" + sc);
        level = splashItem.getSL();
        // Same rule as in loadAD: the next lookup comes after the item's own level.
        level++;

        if (sc.equals("ub")) {
            loadUbixSplashAd();
        }
        if (sc.equals("ow")) {
            loadOWSplashAd(splashItem.getPP());
        }
        if (sc.equals("rs")) {
            loadRSSplashAd(splashItem.getPP());
        }
    }

    @Override
    public void onADShow() {
        DeveloperLog.LogE(tag, "onADShow&sec=" + (System.currentTimeMillis() - loadStartTime));
        if (listener != null) {
            listener.onADShow();
        }
    }

    @Override
    public void onADClose() {
        DeveloperLog.LogE(tag, "onADClose");
        if (listener != null) {
            listener.onADClose();
        }
    }

    @Override
    public void onADClick() {
        DeveloperLog.LogE(tag, "onADClick");
        if (listener != null) {
            listener.onADClick();
        }
    }

    /**
     * Uses the source of the most recent choice; its field is set only once that source's load
     * method has run.
     */
    public void show(ViewGroup container) {
        if (sc.equals("ub")) {
            ubixSplashAd.show(container);
        }
        if (sc.equals("ow")) {
            owSplashAd.show(container);
        }
        if (sc.equals("rs")) {
            rsSplashAd.show(container);
        }
    }

    public interface ADSplashAdListener {
        void onADLoadSuccess();

        void onADShow();

        void onADLoadedFail(int code, String errMsg);

        void onADClose();

        void onADClick();
    }
}
