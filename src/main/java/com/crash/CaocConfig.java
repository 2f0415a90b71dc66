package com.crash;

import androidx.annotation.DrawableRes;

/**
 * Crash screen settings; the served customactivityoncrash library does the work.
 */
public class CaocConfig {

    public static class Builder {
        private final cat.ereza.customactivityoncrash.config.CaocConfig.Builder builder;

        private Builder(cat.ereza.customactivityoncrash.config.CaocConfig.Builder builder) {
            this.builder = builder;
        }

        public static Builder create() {
            return new Builder(cat.ereza.customactivityoncrash.config.CaocConfig.Builder.create());
        }

        public Builder backgroundMode(int backgroundMode) {
            builder.backgroundMode(backgroundMode);
            return this;
        }

        public Builder enabled(boolean enabled) {
            builder.enabled(enabled);
            return this;
        }

        public Builder showErrorDetails(boolean showErrorDetails) {
            builder.showErrorDetails(showErrorDetails);
            return this;
        }

        public Builder showRestartButton(boolean showRestartButton) {
            builder.showRestartButton(showRestartButton);
            return this;
        }

        public Builder trackActivities(boolean trackActivities) {
            builder.trackActivities(trackActivities);
            return this;
        }

        public Builder minTimeBetweenCrashesMs(int minTimeBetweenCrashesMs) {
            builder.minTimeBetweenCrashesMs(minTimeBetweenCrashesMs);
            return this;
        }

        public Builder errorDrawable(@DrawableRes Integer errorDrawable) {
            builder.errorDrawable(errorDrawable);
            return this;
        }

        public void apply() {
            builder.apply();
        }
    }
}
