// Stand-in for the Tencent LiteAV SDK's TXCloudVideoView (com.tencent.rtmp.ui), which no registry
// serves. Renderer stand-in: the view the stand-in TXLivePlayer is bound to; no frames are drawn.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Releases the view once its player has stopped; the stand-in holds nothing to release. */
    public void onDestroy() {
    }
}
