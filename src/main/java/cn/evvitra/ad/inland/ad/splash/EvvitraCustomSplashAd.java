/*
 * Wraps a SplashManager for one splash slot. loadAd checks the config and the app and slot IDs,
 * then builds a manager and starts its load; showAd renders into a container, and destroy tears
 * the manager down. Failures go to the bidding listener as code and message pairs and are silent
 * when no listener is set. showAd, notifyWinPrice and destroy act only while a manager exists.
 */
package cn.evvitra.ad.inland.ad.splash;

import android.content.Context;
import android.view.ViewGroup;

import cn.evvitra.ad.inland.ad.SplashAdView;
import cn.evvitra.ad.inland.ad.init.EvvitraCustomSDk;
import cn.evvitra.ad.inland.ad.SplashCountdown;
import cn.evvitra.ad.inland.ad.AdError;
import cn.evvitra.ad.inland.ad.AdErrorValidator;
import cn.evvitra.ad.inland.ad.SplashManager;
import cn.evvitra.ad.inland.base.bid.EvvitraBiddingListener;
import cn.evvitra.ad.inland.base.javabean.EvvitraAdapterADConfig;
import cn.evvitra.ad.inland.base.util.log.LogEvvitra;

public class EvvitraCustomSplashAd {
    /**
     * Receives bidding and render failures from this class and is handed to each new manager in
     * loadAd.
     */
    private EvvitraBiddingListener evvitraBiddingListener;

    /**
     * Null before the first successful loadAd and again after destroy.
     */
    private SplashManager evvitraSplashManager;

    private final Context context;

    private EvvitraAdapterADConfig evvitraAdapterADConfig;

    public EvvitraCustomSplashAd(Context context, EvvitraAdapterADConfig evvitraAdapterADConfig) {
        this.context = context;
        this.evvitraAdapterADConfig = evvitraAdapterADConfig;
    }

    public void destroy() {
        SplashManager splashManager = this.evvitraSplashManager;
        if (splashManager != null) {
            // The countdown is released before its reference is dropped, and the view is destroyed
            // before its children are removed and the field is cleared.
            SplashCountdown splashCountdown = splashManager.countdown;
            if (splashCountdown != null) {
                splashCountdown.release();
                splashManager.countdown = null;
            }
            if (splashManager.extra != null) {
                splashManager.extra = null;
            }
            SplashAdView splashAdView = splashManager.adView;
            if (splashAdView != null) {
                splashAdView.destroy();
                splashManager.adView.removeAllViews();
                splashManager.adView = null;
            }
            // After this, showAd reports RENDER_FAILURE and notifyWinPrice does nothing until
            // loadAd runs again.
            this.evvitraSplashManager = null;
        }
    }

    public void loadAd() {
        // A null config fails with BIDDING_FAILURE before validation, since no slot ID can be read
        // from it.
        if (this.evvitraAdapterADConfig == null) {
            LogEvvitra.e("EvvitraCustomSplashAd loadAd: evvitraAdapterADConfig is null");
            EvvitraBiddingListener listener = this.evvitraBiddingListener;
            if (listener != null) {
                AdError adError = AdError.BIDDING_FAILURE;
                listener.onAdBiddingFailure(adError.getCode(), adError.getMessage());
                return;
            }
            return;
        }
        AdError validate = AdErrorValidator.validate(EvvitraCustomSDk.getAppId(), this.evvitraAdapterADConfig.getSlotID());
        // A non-null AdError means validation failed; no manager is built and any manager from an
        // earlier load stays in place.
        if (validate != null) {
            EvvitraBiddingListener listener = this.evvitraBiddingListener;
            if (listener != null) {
                listener.onAdBiddingFailure(validate.getCode(), validate.getMessage());
                return;
            }
            return;
        }
        // Each load that passes validation builds a fresh manager and replaces the stored one.
        SplashManager splashManager = new SplashManager(this.context, this.evvitraAdapterADConfig);
        this.evvitraSplashManager = splashManager;
        // The listener is passed in at load time, so setEvvitraSplashListener must be called before
        // loadAd for the manager to report to it.
        splashManager.setBiddingListener(this.evvitraBiddingListener);
        this.evvitraSplashManager.load();
    }

    /**
     * Forwarded to the current manager; a call before loadAd or after destroy is dropped.
     */
    public void notifyWinPrice(boolean z) {
        SplashManager splashManager = this.evvitraSplashManager;
        if (splashManager != null) {
            splashManager.notifyWinPrice(z);
        }
    }

    public void setEvvitraSplashListener(EvvitraBiddingListener evvitraBiddingListener) {
        this.evvitraBiddingListener = evvitraBiddingListener;
    }

    public void showAd(ViewGroup viewGroup) {
        SplashManager splashManager = this.evvitraSplashManager;
        if (splashManager != null) {
            splashManager.show(viewGroup);
            return;
        }
        // Without a manager, the show request fails with RENDER_FAILURE instead of rendering.
        EvvitraBiddingListener listener = this.evvitraBiddingListener;
        if (listener != null) {
            AdError adError = AdError.RENDER_FAILURE;
            listener.onAdRenderFailure(adError.getCode(), adError.getMessage());
        }
    }
}
