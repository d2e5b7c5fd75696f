// Stand-in for the Tencent LiteAV live player's TXLivePlayConfig (com.tencent.rtmp), which no
// registry serves. The stand-in player buffers nothing, so only the request headers take effect.
package com.tencent.rtmp;

import java.util.HashMap;
import java.util.Map;

public class TXLivePlayConfig {
    Map<String, String> mHeaders = new HashMap<>();

    public void setAutoAdjustCacheTime(boolean auto) {
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers == null ? new HashMap<String, String>() : headers;
    }
}
