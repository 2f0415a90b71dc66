package com.cat.sdk;

/**
 * Error codes and messages reported to the load listeners.
 */
public class ErrorMsg {
    public static final int INIT_ERROR = 1001;
    public static final String SDKINIT_ERROR = "sdk is not init";
    public static final int PLACEID_NULL = 1002;
    public static final String PLACE_EMPTY = "place id is empty";
    public static final int ADCONFIG_NULL = 1003;
    public static final String ADCONFIG_ERROR = "ad config error";
}
