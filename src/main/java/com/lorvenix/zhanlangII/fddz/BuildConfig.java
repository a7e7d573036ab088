package com.lorvenix.zhanlangII.fddz;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lorvenix.zhanlangII.djddz";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "7.1.21";
  public static final int VERSION_CODE = 70121;
}
