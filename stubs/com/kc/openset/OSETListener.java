/* Stand-in for the OpenSet (OSET) ad SDK, which is not served: it has no ad to give. */
package com.kc.openset;

public interface OSETListener {
    void onShow();

    void onClick();

    void onClose();

    void onError(String code, String msg);
}
