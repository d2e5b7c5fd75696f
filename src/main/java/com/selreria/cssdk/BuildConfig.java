package com.selreria.cssdk;

/**
 * Build constants of the customer-service module, as the Android build generates them.
 */
public final class BuildConfig {
  public static final String BUILD_TYPE = "release";
}
