package cn.evvitra.ad.inland.base.natives;

/**
 * Holds the listener that a native ad item's close and click handlers report to.
 */
public class EvvitraNativeViewEventManager {
    public EvvitraNativeADEventListener eventListener;
}
