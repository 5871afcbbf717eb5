package com.lorvelia.tuku;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.lorvelia.tuku";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huaweilianmeng";
  public static final int VERSION_CODE = 2651;
  public static final String VERSION_NAME = "4.5.4";
}
