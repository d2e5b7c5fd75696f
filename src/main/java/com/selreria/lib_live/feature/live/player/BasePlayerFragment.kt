/*
 * Wraps a Tencent TXLivePlayer for a fragment. initView creates the player, binds it to the
 * subclass's video view, registers itself for the player's events and sets an adaptive cache
 * config. Subclasses start streams through play or playMatch: play resolves scheme-less paths
 * against the session's public domain, picks a play type from the URL and a render mode from the
 * screen type, then restarts the player. The lifecycle callbacks pause, resume and release that
 * same player. The full-screen button is shown or hidden from configuration changes and play-begin
 * events. mPlayer must be set by initView before any of these are called.
 */
package com.selreria.lib_live.feature.live.player

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.core.net.toUri

import com.selreria.common.app.Session
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.enums.ScreenTypeEnum
import com.selreria.common.utils.LogUtils
import com.selreria.lib_live.R
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView

abstract class BasePlayerFragment<VM : BaseViewModel> : BaseVMFragment<VM>(),ITXLivePlayListener{
    /**
     * Assigned only in initView; any lifecycle callback or play call that runs before it throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mPlayer: TXLivePlayer
    /**
     * Holds the resolved URL of the last play call; while empty, playType returns -1, so the MP4
     * loop check in onPlayEvent cannot pass.
     */
    private var mUrl: String = ""

    /**
     * Both stay null until a PLAY_EVT_CHANGE_RESOLUTION event, so resolutionWidth and
     * resolutionHeight report 0 until then.
     */
    private var mVideoResolutionWidth : Int? = null
    private var mVideoResolutionHeight : Int? = null
    /**
     * Set on each play call; LANDSCAPE selects the adjust-resolution render mode and allows the
     * full-screen button, while null or any other value fills the screen and hides the button.
     */
    private var mScreenType : ScreenTypeEnum? = null


    override fun initView(view: View, savedInstanceState: Bundle?) {
        mPlayer = TXLivePlayer(activity)
        mPlayer.setPlayerView(videoView())
        mPlayer.setPlayListener(this)
        val config = TXLivePlayConfig()
        // 自动调整缓冲时间
        config.setAutoAdjustCacheTime(true)
        // 缓冲配置，最小缓冲时间（秒）
        config.setMinAutoAdjustCacheTime(1f)
        // 缓冲配置，最大缓冲时间（秒）
        config.setMaxAutoAdjustCacheTime(5f)
        mPlayer.config = config
        // The button starts hidden and is shown only through visibleOrientationView.
        orientationView()?.visibility = View.GONE
        orientationView()?.clickWithTrigger {
            // The resulting configuration change reaches onConfigurationChanged, whose landscape
            // branch hides this button.
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    abstract fun orientationView() : View?

    abstract fun videoView() : TXCloudVideoView

    /**
     * 是否是自定义画中画
     * */
    open fun isCustomPictureInPictureModel() : Boolean {
        return false
    }


    override fun onStop() {
        super.onStop()
        // In custom picture-in-picture mode, playback keeps running after the fragment stops.
        if (!isCustomPictureInPictureModel()) {
            mPlayer.pause()
        }
    }


    override fun onResume() {
        super.onResume()
        mPlayer.resume()
    }

    override fun onDestroyView() {
        // The player is stopped before the video view it renders into is destroyed.
        mPlayer.stopPlay(true)
        videoView().onDestroy()
        LogUtils.i("onDestroyView() 释放播放器")
        super.onDestroyView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        OrientationHelper.handleOrientation(newConfig = newConfig, onPortrait = { visibleOrientationView() }, onLandscape = { orientationView()?.visibility = View.GONE })
        mPlayer.renderMode = renderMode()
    }

    /**
     * 网络状态信息
     */
    override fun onNetStatus(param: Bundle?) {
    }

    /**
     * 播放回调
     */
    override fun onPlayEvent(event: Int, param: Bundle?) {
        when (event) {
            TXLiveConstants.PLAY_EVT_PLAY_PROGRESS -> {
                // With a null bundle, both values fall back to 0, which fails the progress > 0
                // check below.
                val progress = param?.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS) ?: 0
                val duration = param?.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS) ?: 0
                LogUtils.i("播放进度-> progress:$progress  duration:$duration")
                // For example, progress 30000 and duration 30000 ms on an .mp4 URL while resumed
                // triggers replay; HLS, FLV and RTMP streams never loop here.
                if (duration == progress && progress > 0 && (isResumed || isCustomPictureInPictureModel()) && playType(mUrl) == TXLivePlayer.PLAY_TYPE_VOD_MP4) {
                    replay()
                }
            }
            TXLiveConstants.PLAY_ERR_NET_DISCONNECT -> {
                LogUtils.i("网络断开，拉流失败")
                showToast(R.string.lib_live_play_failed)
            }
            TXLiveConstants.PLAY_EVT_CONNECT_SUCC -> {
                LogUtils.i("已经连接服务器")
            }
            TXLiveConstants.PLAY_EVT_RTMP_STREAM_BEGIN -> {
                LogUtils.i("已经连接服务器，开始拉流（仅播放 RTMP 地址时会抛送）")
            }
            TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                LogUtils.i("视频播放开始，如果您自己做 loading，会需要它 ")
                // Only the portrait branch acts; in landscape the button's visibility is left
                // unchanged.
                OrientationHelper.handleOrientation(activity, onPortrait = { visibleOrientationView() }, onLandscape = {})
            }
            TXLiveConstants.PLAY_EVT_PLAY_LOADING -> {
                LogUtils.i("视频播放进入缓冲状态，缓冲结束之后会有 PLAY_BEGIN 事件")
            }
            TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION -> {
                //  获取视频分辨率
                val width = param?.getInt(TXLiveConstants.EVT_PARAM1)
                // Null only when param is null; getInt on a missing key yields 0.
                val height = param?.getInt(TXLiveConstants.EVT_PARAM2)
                mVideoResolutionWidth = width
                mVideoResolutionHeight = height
                LogUtils.i("获取视频分辨率:$width,$height")
            }
            else -> {
                LogUtils.i("onPlayEvent:$event")
            }
        }
    }

    protected fun play(pullUrl : String,screenType : ScreenTypeEnum? = null) {
        val uri = Uri.parse(pullUrl)
        mUrl = if (uri.scheme.isNullOrEmpty()) "${Session.getDomainConfig().publicUrl}/$pullUrl" else pullUrl
        mScreenType = screenType
        val type = playType(mUrl)
        mPlayer.renderMode = renderMode()
        // For an unrecognized type (-1), nothing is started and any current stream keeps playing,
        // although mUrl, mScreenType and the render mode have already changed.
        if (type != -1){
            mPlayer.stopPlay(true)
            mPlayer.startPlay(mUrl,type)
        }
    }

    /**
     * 需要指定 referer
     * */
    protected fun playMatch(url : String,screenType : ScreenTypeEnum? = null) {
        // The referer header carries the whole wrapper URL, not the stream URL extracted from it.
        val headers = mutableMapOf<String, String>()
        headers["referer"] = url
        val config = TXLivePlayConfig()
        // 自动调整缓冲时间
        config.setAutoAdjustCacheTime(true)
        // 缓冲配置，最小缓冲时间（秒）
        config.setMinAutoAdjustCacheTime(1f)
        // 缓冲配置，最大缓冲时间（秒）
        config.setMaxAutoAdjustCacheTime(5f)
        config.setHeaders(headers)
        // This config replaces the one from initView and remains on the player for later play
        // calls.
        mPlayer.config = config
        val uri = url.toUri()
        val urlMatch = uri.getQueryParameter("url")
        // A missing url parameter passes an empty string, which play then prefixes with the public
        // domain.
        play(urlMatch ?: "",screenType = screenType)
    }

    private fun replay() {
        // Rewinds to the start and continues the same stream without reconnecting.
        mPlayer.seek(0)
        mPlayer.resume()
    }


    /**
     * 设置播放模式
     */
    private fun renderMode(): Int {
        return if (mScreenType == ScreenTypeEnum.LANDSCAPE) TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION else TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN
    }

    /**
     * 根据链接返回播放类型
     */
    private fun playType(url: String): Int {
        return when {
            url.contains(".m3u8", true) -> TXLivePlayer.PLAY_TYPE_VOD_HLS
            url.contains(".flv", true) -> TXLivePlayer.PLAY_TYPE_LIVE_FLV
            url.startsWith("rtmp", true) -> TXLivePlayer.PLAY_TYPE_LIVE_RTMP
            url.contains(".mp4", true) -> TXLivePlayer.PLAY_TYPE_VOD_MP4
            else -> - 1
        }
    }

    /**
     * The full-screen button shows, in portrait, only for landscape streams, and is hidden during
     * system picture-in-picture on API 24+.
     */
    protected fun visibleOrientationView() {
        if (mScreenType == ScreenTypeEnum.LANDSCAPE) {
            // isInPictureInPictureMode exists only from API 24, so older devices always show the
            // button for landscape streams.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (requireActivity().isInPictureInPictureMode) {
                    orientationView()?.visibility = View.GONE
                }else {
                    orientationView()?.visibility = View.VISIBLE
                }
            }else {
                orientationView()?.visibility = View.VISIBLE
            }
        }else {
            orientationView()?.visibility = View.GONE
        }
    }

    /**
     * Returns 0 until a resolution event has been received.
     */
    protected fun resolutionWidth() : Int {
        return mVideoResolutionWidth ?: 0
    }

    protected fun resolutionHeight() : Int {
        return mVideoResolutionHeight ?: 0
    }
}
