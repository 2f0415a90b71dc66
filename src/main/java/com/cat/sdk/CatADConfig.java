package com.cat.sdk;

/**
 * Process-wide settings of the sdk, filled by {@link SadManager#initAd}.
 */
public class CatADConfig {
    private static final CatADConfig INSTANCE = new CatADConfig();
    private boolean debug;

    public static CatADConfig getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
