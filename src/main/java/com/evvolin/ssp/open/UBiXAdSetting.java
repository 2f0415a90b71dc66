package com.evvolin.ssp.open;

/**
 * Runtime setting of the sdk, kept in AdConstants.adSetting.
 */
public class UBiXAdSetting {
    private UBiXAdPrivacyManager privacyManager;

    public UBiXAdPrivacyManager getPrivacyManager() {
        return privacyManager;
    }
}
