// Stand-in for the Tencent LiteAV SDK's TXLiveBase (com.tencent.rtmp), which no registry serves.
package com.tencent.rtmp;

import android.content.Context;

public final class TXLiveBase {
    private static final TXLiveBase INSTANCE = new TXLiveBase();

    private TXLiveBase() {
    }

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    /** The licence unlocks the maker's player; the stand-in player has nothing to unlock. */
    public void setLicence(Context context, String url, String key) {
    }
}
