package com;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.norrevio";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fengyeShare";
  public static final int VERSION_CODE = 10000;
  public static final String VERSION_NAME = "v1.0.0";
  // Fields from product flavor: fengye
  public static final String FLAVOR_app = "fengye";
  // Fields from product flavor: share
  public static final String FLAVOR_channel = "share";
}
