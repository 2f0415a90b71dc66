package com.evvolin.ssp.open;

/**
 * Privacy settings handed out by {@link UBiXAdSetting}; AdConstants only names the type.
 */
public class UBiXAdPrivacyManager {
}
