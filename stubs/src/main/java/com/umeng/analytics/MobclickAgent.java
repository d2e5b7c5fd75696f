// Stand-in for Umeng's analytics SDK (an analytics service; its served jar's bytecode fails the
// JVM's verifier under Robolectric): keeps the page collection mode and which page is resumed,
// and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    private static PageMode pageMode = PageMode.AUTO;
    private static Context resumed;

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onResume(Context context) {
        resumed = context;
    }

    public static void onPause(Context context) {
        if (resumed == context) {
            resumed = null;
        }
    }
}
