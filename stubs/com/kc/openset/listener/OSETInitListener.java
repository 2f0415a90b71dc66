/* Stand-in for the OpenSet (OSET) ad SDK, which is not served: it has no ad to give. */
package com.kc.openset.listener;

public interface OSETInitListener {
    void onSuccess();

    void onError(String msg);
}
