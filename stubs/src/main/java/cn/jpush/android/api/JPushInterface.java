// Stand-in for the JPush Android client (cn.jpush.android.api), which no registry serves (the
// served io.github.jpush:jiguang-sdk is the server side). The push service is not rebuilt: the
// device never registers, so its registration id stays "", and stop/resume only keep the state.
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {
    private static volatile boolean sStopped;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static boolean isPushStopped(Context context) {
        return sStopped;
    }

    public static void stopPush(Context context) {
        sStopped = true;
    }

    public static void resumePush(Context context) {
        sStopped = false;
    }
}
