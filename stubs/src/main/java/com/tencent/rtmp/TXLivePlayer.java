// Stand-in for the Tencent LiteAV live player TXLivePlayer (com.tencent.rtmp), which no registry
// serves. Player stand-in: it decodes and renders nothing. startPlay connects to the stream's
// server on a worker thread (HTTP GET with the config's headers, or a TCP connection for RTMP)
// and reports through the listener, on the main thread, PLAY_EVT_CONNECT_SUCC (and
// PLAY_EVT_RTMP_STREAM_BEGIN for RTMP) then PLAY_EVT_PLAY_BEGIN, or PLAY_ERR_NET_DISCONNECT.
package com.tencent.rtmp;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;

    private static final int TIMEOUT_MS = 10000;
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener mListener;
    private TXLivePlayConfig mConfig = new TXLivePlayConfig();
    private int mRenderMode = TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN;
    /** Raised by every start and stop, so that the result of an older play is dropped. */
    private volatile int mPlayId;
    private boolean mPlaying;

    public TXLivePlayer(Context context) {
    }

    /** The view the picture goes to; the stand-in draws none. */
    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mListener = listener;
    }

    public TXLivePlayConfig getConfig() {
        return mConfig;
    }

    public void setConfig(TXLivePlayConfig config) {
        mConfig = config;
    }

    public int getRenderMode() {
        return mRenderMode;
    }

    public void setRenderMode(int renderMode) {
        mRenderMode = renderMode;
    }

    /** 0 when the play starts, -1 for an empty URL, -2 for an unknown play type. */
    public int startPlay(final String url, final int type) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        if (type < PLAY_TYPE_LIVE_RTMP || type > PLAY_TYPE_VOD_MP4) {
            return -2;
        }
        final int id = ++mPlayId;
        mPlaying = true;
        final Map<String, String> headers = new HashMap<>(mConfig.mHeaders);
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                final boolean connected = connect(url, type, headers);
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        if (id != mPlayId) {
                            return;
                        }
                        if (!connected) {
                            mPlaying = false;
                            report(TXLiveConstants.PLAY_ERR_NET_DISCONNECT);
                            return;
                        }
                        report(TXLiveConstants.PLAY_EVT_CONNECT_SUCC);
                        if (type == PLAY_TYPE_LIVE_RTMP) {
                            report(TXLiveConstants.PLAY_EVT_RTMP_STREAM_BEGIN);
                        }
                        report(TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
                    }
                });
            }
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        mPlayId++;
        mPlaying = false;
        return 0;
    }

    /** Pausing and resuming change nothing here: no frames are decoded. */
    public void pause() {
    }

    public void resume() {
    }

    /** No timeline is decoded, so there is no position to move. */
    public void seek(int seconds) {
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    private void report(int event) {
        if (mListener != null) {
            mListener.onPlayEvent(event, new android.os.Bundle());
        }
    }

    private static boolean connect(String url, int type, Map<String, String> headers) {
        try {
            if (type == PLAY_TYPE_LIVE_RTMP) {
                Uri uri = Uri.parse(url);
                if (uri.getHost() == null) {
                    return false;
                }
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : 1935), TIMEOUT_MS);
                }
                return true;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                return connection.getResponseCode() / 100 == 2;
            } finally {
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
