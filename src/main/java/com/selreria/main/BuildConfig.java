package com.selreria.main;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.selreria.main";
  public static final String LIBRARY_PACKAGE_NAME = "com.selreria.main";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "shuser";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.9.4.2";
}
