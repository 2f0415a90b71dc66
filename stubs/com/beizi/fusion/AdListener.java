/* Stand-in for the BeiZi ad SDK, which is not served: it has no ad to give. */
package com.beizi.fusion;

public interface AdListener {
    void onAdLoaded();

    void onAdShown();

    void onAdFailedToLoad(int code);

    void onAdTick(long millisUntilFinished);

    void onAdClosed();

    void onAdClicked();
}
