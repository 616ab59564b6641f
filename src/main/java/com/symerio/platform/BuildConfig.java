package com.symerio.platform;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.symerio.platform";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "shengchan";
  public static final int VERSION_CODE = 131;
  public static final String VERSION_NAME = "1.2.3";
  public static final boolean LOG_DEBUG = false;
}
