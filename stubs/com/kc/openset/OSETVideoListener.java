/* Stand-in for the OpenSet (OSET) ad SDK, which is not served: it has no ad to give. */
package com.kc.openset;

public interface OSETVideoListener {
    void onLoad();

    void onShow(String key);

    void onServiceResponse(int code);

    void onReward(String key, int type);

    void onVideoStart();

    void onVideoEnd(String key);

    void onClick();

    void onClose(String key);

    void onError(String code, String msg);
}
