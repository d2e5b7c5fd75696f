/*
 * Thin wrappers over android.util.Log at five levels, each gated by one constant so all logging
 * switches together.
 */
package com.selreria.main.jpush;

import android.util.Log;

public class Logger {

    /**
     * As a static final constant, setting this false lets the compiler drop every guarded call.
     */
    private static final boolean LOG_ENABLE = true;

    public static void i(String tag, String DesTag){
        if(LOG_ENABLE)
        Log.i(tag, DesTag);
    }

    public static void v(String tag, String DesTag){
        if(LOG_ENABLE)
        Log.v(tag, DesTag);
    }

    public static void d(String tag, String DesTag){
        if(LOG_ENABLE)
        Log.d(tag, DesTag);
    }

    public static void w(String tag, String DesTag){
        if(LOG_ENABLE)
        Log.w(tag, DesTag);
    }

    public static void e(String tag, String DesTag){
        if(LOG_ENABLE)
        Log.e(tag, DesTag);
    }
}
