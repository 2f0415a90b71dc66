/* Stand-in for the BeiZi ad SDK, which is not served: it has no ad to give. */
package com.beizi.fusion;

public interface InterstitialAdListener {
    void onAdFailed(int code);

    void onAdLoaded();

    void onAdShown();

    void onAdClosed();

    void onAdClick();
}
