package com.elnorex.phonelocation;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.szxgkj.sjdingweizhaoren";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pdhxg_huawei";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "6";
}
