// Stand-in for the Tencent LiteAV live player's ITXLivePlayListener (com.tencent.rtmp), which no
// registry serves.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    /** event: one of TXLiveConstants' PLAY_EVT_* or PLAY_ERR_* codes. */
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
