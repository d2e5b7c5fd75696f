/*
 * Plays a live video stream in an inflated layout by driving a TXLivePlayer, and swaps between
 * loading, playing and failed overlays. playVideoLive is the entry point: it stops any current
 * playback, shows the loading overlay, builds a fresh player with click handlers and config, then
 * takes the real stream from the url query parameter and starts it or shows the failure overlay.
 * Player events come back through onPlayEvent, which moves the overlay to playing or failed.
 * Refresh and the failure overlay both replay the stored address, while route switching and bar
 * hiding are handed to callbacks set by the host.
 */
package com.selreria.betting.widgets

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.selreria.betting.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer
import kotlinx.android.synthetic.main.betting_view_txplayer.view.*
import java.util.LinkedHashMap

private const val TAG = "TxPlayerView"

class TxPlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ITXLivePlayListener, LifecycleObserver {
    private var mPlayer: TXLivePlayer? = null
    /**
     * Holds the last address given to playVideoLive so retry can replay it.
     */
    private var mUrl: String = ""

    private var mSwitchCallback: (() -> Unit)? = null
    private var mHideCallback: ((Boolean) -> Unit)? = null

    fun setHideCallback(hideCallback: (isPlayerBarShowing: Boolean) -> Unit) {
        mHideCallback = hideCallback
    }

    fun setSwitchCallback(switchCallback: () -> Unit) {
        mSwitchCallback = switchCallback
    }

    /**
     * 线路名称
     */
    fun setLineText(lineName: String?) {
        tvVideoRoute.text = lineName
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.betting_view_txplayer, this)
    }

    private fun initPlayer(referer: String) {
        playerRoot.clickWithTrigger {
            // Runs before the toggle, so the argument is true when the bar is about to be hidden.
            mHideCallback?.invoke(layoutPlayerBar.visibility == View.VISIBLE)
            if (layoutPlayerBar.visibility == View.VISIBLE) {
                ivTxPlayerBack.visibility = View.GONE
                layoutPlayerBar.visibility = View.GONE
            } else {
                ivTxPlayerBack.visibility = View.VISIBLE
                layoutPlayerBar.visibility = View.VISIBLE
            }
        }
        //返回按钮
        ivTxPlayerBack.clickWithTrigger {
            // Hides the whole view as well as stopping playback; nothing here makes it visible
            // again.
            this@TxPlayerView.visibility = GONE
            stopPlay()
        }
        //播放异常  重新播放
        layoutLoadFailed.clickWithTrigger {
            retry()
        }
        //刷新 重新播放
        ivPlayerRefresh.clickWithTrigger {
            retry()
        }
        //线路切换按钮
        tvVideoRoute.clickWithTrigger {
            mSwitchCallback?.invoke()
        }
        // A new player is built on every playVideoLive call; the previous one was already stopped
        // at the start of that call.
        mPlayer = TXLivePlayer(context)
        mPlayer?.setPlayerView(txVideoView)
        mPlayer?.setPlayListener(this)

        val player = mPlayer
        if (player != null) {
            val config = TXLivePlayConfig()
            // The cache time is left to adjust by itself, within the 1 to 5 bounds set below.
            config.setAutoAdjustCacheTime(true)
            config.setMinAutoAdjustCacheTime(1f)
            config.setMaxAutoAdjustCacheTime(5f)
            val headers = LinkedHashMap<String, String>()
            Log.d(TAG, "referer=$referer")
            // The referer is the full outer address that playVideoLive passes in, not the
            // extracted stream address.
            headers.put("referer", referer)
            config.setHeaders(headers)
            player.setConfig(config)
        }
    }

    fun playVideoLive(url: String) {
        // Stopping first keeps a previous player from playing alongside the new one.
        stopPlay()
        onLoading()

        mUrl = url
        initPlayer(url)

        // the actual stream address is carried in the "url" query parameter
        val parse = Uri.parse(url)
        val subUrl = parse.getQueryParameter("url")
        Log.d(TAG, "subUrl=$subUrl")

        val playType = playType(subUrl)
        Log.d(TAG, "playType=$playType")

        mPlayer?.setRenderMode(0)
        if (playType != -1) {
            mPlayer?.startPlay(subUrl, playType)
        } else {
            // With -1 nothing starts, so the failure layout replaces the loading state set by
            // onLoading.
            onFailed()
        }
    }

    // maps the stream format to the player's play type, -1 if unsupported
    private fun playType(url: String?) = if (url?.contains(".flv", true) == true) {
        // The checks run in order .flv, .m3u8, .mp4 and ignore case. So "LIVE.M3U8" gives 3, and a
        // name containing both ".flv" and ".m3u8" gives 2.
        2
    } else if (url?.contains(".m3u8", true) == true) {
        3
    } else if (url?.contains(".mp4", true) == true) {
        4
    } else {
        -1
    }

    /**
     * Runs on ON_DESTROY only if this view is registered as an observer of a lifecycle.
     * playVideoLive and the back button also call it directly.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun stopPlay() {
        Log.d(TAG, "stopPlay")
        mPlayer?.stopPlay(true)
    }

    override fun onNetStatus(status: Bundle?) {
    }

    override fun onPlayEvent(event: Int, param: Bundle?) {
        // Only -2301 and 2004 change the overlay. All other events are only logged.
        when (event) {
            // 网络断开
            -2301 -> {
                onFailed()
                Log.d(TAG, "网络断开，拉流失败")
            }
            // 缓冲中
            2007 -> {
                Log.d(TAG, "视频播放进入缓冲状态，缓冲结束之后会有 PLAY_BEGIN 事件")
            }
            // 连接成功
            2001 -> {
                Log.d(TAG, "已经连接服务器")
            }
            // 开始拉流
            2002 -> {
                Log.d(TAG, "已经连接服务器，开始拉流（仅播放 RTMP 地址时会抛送）")
            }
            // 播放开始
            2004 -> {
                onStartPlay()
                Log.d(TAG, "视频播放开始，如果您自己做 loading，会需要它")
            }
            // 播放进度
            2005 -> {
                // Logs 0 when param or the progress key is missing.
                Log.d(TAG, "播放进度:${param?.getInt("EVT_PLAY_PROGRESS_MS") ?: 0}")
            }
            else -> {
                Log.d(TAG, "onPlayEvent:$event")
            }
        }
    }

    private fun retry() {
        // Replays the stored address through the full path, so the player and its config are
        // rebuilt from scratch.
        playVideoLive(mUrl)
    }

    private fun onStartPlay() {
        // onStartPlay, onLoading and onFailed each set the same four views, so whichever runs last
        // fully decides the overlay. incStatus shows while loading or failed and hides once
        // playback begins.
        incStatus.visibility = View.GONE
        tvLiveLoading.visibility = View.GONE
        layoutLoadFailed.visibility = View.GONE

        layoutPlayerBar.visibility = View.VISIBLE
    }

    private fun onLoading() {
        incStatus.visibility = View.VISIBLE
        tvLiveLoading.visibility = View.VISIBLE
        layoutLoadFailed.visibility = View.GONE

        layoutPlayerBar.visibility = View.GONE
    }

    private fun onFailed() {
        incStatus.visibility = View.VISIBLE
        tvLiveLoading.visibility = View.GONE
        layoutLoadFailed.visibility = View.VISIBLE

        layoutPlayerBar.visibility = View.GONE
    }

}
