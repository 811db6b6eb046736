package com.lordalix.symphony;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lordalix.symphony";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 279;
  public static final String VERSION_NAME = "2.171";
}
