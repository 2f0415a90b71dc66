/*
 * Base for ad types that fetch ad data for a placement id from the server on a pool thread and
 * deliver the outcome to subclasses through a Handler. loadAD checks that the SDK is initialised
 * and that placeId is present. It then builds a request with the stored app key, parses the ad
 * list and ruler from the response and posts a message, which the callback turns into
 * onLoadADSuccess or onLoadADFails. adList and adRuler are written on the background thread and
 * read by subclasses. reloadPlaceAdList repeats the request but only refreshes adRuler.
 */
package com.cat.sdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cat.sdk.ErrorMsg;
import com.cat.sdk.PoolThreadManager;
import com.cat.sdk.SReporter;
import com.cat.sdk.api.AdHandler;
import com.cat.sdk.api.ApiManager;
import com.cat.sdk.model.CatAdParam;
import com.cat.sdk.model.PlaceAdData;
import com.cat.sdk.utils.DeveloperLog;
import com.cat.sdk.utils.QSpUtils;

import java.util.ArrayList;

public abstract class AdvanceBase {
    protected String placeId;
    protected Activity mActivity;
    /**
     * Filled from a successful response, or with adData alone when the response has no ads.
     */
    protected ArrayList<PlaceAdData> adList; //用于广告拉取成功构建时使用
    protected PlaceAdData adData;
    protected String adRuler = null;
    /**
     * Ad type passed to every request; set only by the constructor.
     */
    private int adtype = -1;
    protected String appkey;

    public AdvanceBase(Activity activity, String placeId, int adtype) {
        this.adtype = adtype;
        mActivity = activity;
        this.placeId = placeId;
        // The callback field initializer has already run before this body, so the handler gets a
        // non-null callback.
        this.handler = new AdHandler(callback);
        // Falls back to an empty app key when none is stored.
        appkey = QSpUtils.getFromSP(activity, QSpUtils.MY_APP_KEY, "");
    }

    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                // what 0 means the response held ads; what 1 means it held none.
                if (msg.what == 0) {
                    onLoadADSuccess();
                } else if (msg.what == 1) {
                    // adData, when it has been set, serves as a one-item fallback list.
                    if(adData!=null){
                        adList =new ArrayList<>();
                        adList.add(adData);
                        onLoadADSuccess();
                    }else {
                        onLoadADFails(ErrorMsg.ADCONFIG_NULL, ErrorMsg.ADCONFIG_ERROR);
                    }
                }
            } catch (Exception ex) {
                onLoadADFails(ErrorMsg.ADCONFIG_NULL, ErrorMsg.ADCONFIG_ERROR);
            }
            return true;
        }

    };


    public void loadAD() {
        DeveloperLog.LogE("ApiManager", " loadAD ads" + PoolThreadManager.getInstance().isInit());
        if (!PoolThreadManager.getInstance().isInit()) {
            // Subclasses get the failure callback first; the exception then still propagates to
            // the caller.
            onLoadADFails(ErrorMsg.INIT_ERROR, ErrorMsg.SDKINIT_ERROR);
            throw new RuntimeException("catSdk is not init");
        }
        DeveloperLog.LogE("ApiManager", " loadAD ads111");
        if (TextUtils.isEmpty(placeId)) {
            onLoadADFails(ErrorMsg.PLACEID_NULL, ErrorMsg.PLACE_EMPTY);
            return;
        }
        DeveloperLog.LogE("ApiManager", " loadAD ads2222");
        PoolThreadManager.getInstance().getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                CatAdParam catAdParam = new CatAdParam.Builder().setAppkey(appkey).setAdPlaceID(placeId).build();
                SReporter.getInstance().eventCollect(mActivity, placeId, 201);
                DeveloperLog.LogE("ApiManager", " loadAD ads33333");
                ApiManager.requestPlaceidAd(mActivity, adtype, catAdParam, new ApiManager.ApiRequestListenner() {
                    @Override
                    public void success(String result, CatAdParam catAdParam) {
                        ArrayList<PlaceAdData> adArrayList = ApiManager.parsePlaceAdList(result, catAdParam);
                        adRuler = ApiManager.parseRuler(result);
                        Message msg = new Message();
                        // A null or empty parsed list takes the what 1 path, even though the
                        // request itself succeeded.
                        if (adArrayList != null && !adArrayList.isEmpty()) {
                            adList = adArrayList;
                            msg.what = 0;
                            SReporter.getInstance().eventCollect(mActivity, placeId, 200);
                        } else {
                            msg.what = 1;
                            msg.obj = "advance sdk request error";
                            SReporter.getInstance().eventCollect(mActivity, placeId, 401);
                        }
                        DeveloperLog.LogE("ApiManager", " loadAD ads44444===" + msg.what);
                        DeveloperLog.LogE("ApiManager", " loadAD ads44444");
                        // Posting to the handler moves the subclass callbacks off the pool thread.
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void fails(int code, String msg) {
                        // Failures call the subclass directly, not through the handler.
                        onLoadADFails(code, msg);
                    }
                });
            }
        });
    }


    /**
     * Same checks as loadAD.
     */
    protected void reloadPlaceAdList() {
        if (!PoolThreadManager.getInstance().isInit()) {
            onLoadADFails(ErrorMsg.INIT_ERROR, ErrorMsg.SDKINIT_ERROR);
            throw new RuntimeException("Sdk is not init, please check.");
        }
        if (TextUtils.isEmpty(placeId)) {
            onLoadADFails(ErrorMsg.PLACEID_NULL, ErrorMsg.PLACE_EMPTY);
            return;
        }
        PoolThreadManager.getInstance().getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                CatAdParam catAdParam = new CatAdParam.Builder().setAppkey(appkey).setAdPlaceID(placeId).build();
                SReporter.getInstance().eventCollect(mActivity, placeId, 201);
                ApiManager.requestPlaceidAd(mActivity, adtype, catAdParam, new ApiManager.ApiRequestListenner() {
                    @Override
                    public void success(String result, CatAdParam catAdParam) {
                        // Only the ruler is updated; adList stays as it was, and failures are
                        // silently ignored.
                        adRuler = ApiManager.parseRuler(result);
                    }

                    @Override
                    public void fails(int code, String msg) {
                    }
                });
            }
        });
    }

    protected abstract void onLoadADFails(int code, String msg);

    protected abstract void onLoadADSuccess();

    public abstract void destory();

    public  abstract void resume();

    /**
     * Assigned in the constructor and used only for delivery of the request outcome.
     */
    private Handler handler;
}
