package com.selreria.live;

public final class Manifest {
  /**
   * Permission names start with the application ID, so they must follow it per build.
   */
  public final static class permission {
    /**
     * Permission required for Jpush
     */
    public static final String JPUSH_MESSAGE = "com.newdt02usera.jack.permission.JPUSH_MESSAGE";
    /**
     * Permission required for Xiaomi push
     */
    public static final String MIPUSH_RECEIVE = "com.newdt02usera.jack.permission.MIPUSH_RECEIVE";
  }
}
