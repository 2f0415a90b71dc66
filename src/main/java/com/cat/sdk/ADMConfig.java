package com.cat.sdk;

/**
 * Settings handed to {@link SadManager#initAd}: the app key and the debug switch.
 */
public class ADMConfig {
    private final String appKey;
    private final boolean debug;

    private ADMConfig(Builder builder) {
        appKey = builder.appKey;
        debug = builder.debug;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private String appKey;
        private boolean debug;

        public Builder() {
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public ADMConfig build() {
            return new ADMConfig(this);
        }
    }
}
