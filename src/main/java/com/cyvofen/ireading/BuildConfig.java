package com.cyvofen.ireading;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cyvofen.ireading";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2010200;
  public static final String VERSION_NAME = "2.1.2";
  public static final Integer BUILD_NUMBER = 1;
}
