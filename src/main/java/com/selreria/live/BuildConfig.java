package com.selreria.live;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.newdt02usera.jack";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "shuser";
  public static final String PLATFORM = "all";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.9.4.1";
  public static final String TINKER_ID = "git version 2.29.2";
  public static final String MESSAGE = "I am the base apk";
}
