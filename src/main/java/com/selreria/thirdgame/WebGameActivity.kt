/*
 * Full-screen activity that keeps the screen on, loads a game URL into an AgentWeb web view inside
 * the layoutAgentweb frame and overlays a floating round menu for balance transfer, reload and
 * exit. The generated ARouter injector fills mPlatform and mGameUrl from intent extras, and
 * initViewModel passes mGameUrl to refreshWebview, which shows the menu and then builds mAgentWeb.
 * The menu, back handling and lifecycle overrides all reach the web view through that nullable
 * field. Page downloads go through custom AgentWeb settings whose downloader builds requests with
 * a download library and enqueues them with a pass-through listener.
 */
package com.selreria.thirdgame

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.DownloadListener
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.download.library.DownloadImpl
import com.download.library.DownloadListenerAdapter
import com.download.library.DownloadTask
import com.download.library.DownloadingListener
import com.download.library.Extra
import com.download.library.ResourceRequest
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.selreria.common.base.BaseActivity
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.thirdgame.floatball.RoundView
import com.just.agentweb.AbsAgentWebSettings
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultDownloadImpl
import com.just.agentweb.IAgentWebSettings
import com.just.agentweb.WebListenerManager

@Route(path = "/third_game/web_game_activity")
class WebGameActivity : BaseVMActivity<ThirdGameViewModel>() {

    @JvmField
    @Autowired(name = "arg_game_platform")
    var mPlatform: String? = null

    /** 游戏地址 */
    @JvmField
    @Autowired(name = "arg_game_url")
    var mGameUrl: String? = null

    /**
     * Lazy, so the first showRoundView call creates it; if the menu was never shown,
     * closeRoundView in onDestroy creates it there.
     */
    private val mRoundView: RoundView by lazy { RoundView() }

    override fun style(): BaseActivity.Style {
        return BaseActivity.Style.FULLSCREEN
    }

    override fun layoutId(): Int {
        return R.layout.third_game_activity_game_web
    }

    /**
     * Set to this activity in initView and given to the download library as its context; null
     * before initView runs.
     */
    private var mContext: Context? = null

    override fun viewModel(): Class<ThirdGameViewModel> {
        return ThirdGameViewModel::class.java
    }

    /**
     * The view model is not used here; this hook only starts loading the game page.
     */
    override fun initViewModel(vm: ThirdGameViewModel) {
        refreshWebview(mGameUrl)
    }

    /**
     * ImmersionBar hides both the status and navigation bars, and FLAG_KEEP_SCREEN_ON stops the
     * display sleeping during play.
     */
    override fun initView() {
        mContext = this
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun initFloatMenu() {
        // The three callbacks are, in order, balance transfer, reload and exit; exit asks for
        // confirmation and then goes through onBackPressed, which clears the cache, destroys the
        // web view and finishes.
        mRoundView.showRoundView(this,
            {
                //余额转入
                mPlatform?.let { AppRouter.routeThirdGameScoreExchange(it) }
            },
            {
                // 刷新
                mAgentWeb?.urlLoader?.reload()
            },
            {
                // 退出游戏
                CommonDialog(msg = ResUtils.string(R.string.third_game_logout_notice),
                    negative = ResUtils.string(R.string.theme_cancel),
                    positive = ResUtils.string(R.string.theme_confirm),
                    positiveOnClick = {
                        it.dismiss()
                        onBackPressed()
                    }).show(supportFragmentManager, "")
            })
    }

    /**
     * Null until refreshWebview builds it, so every use goes through safe calls and a reload
     * before then does nothing.
     */
    private var mAgentWeb: AgentWeb? = null

    private fun refreshWebview(url: String?) {
        // The float menu is shown before the web view is attached to the frame.
        initFloatMenu()

        val layoutAgentWeb: FrameLayout = findViewById(R.id.layoutAgentweb)

        // The -1, -1 layout params are MATCH_PARENT, so the web view fills layoutAgentweb;
        // closeIndicator removes AgentWeb's loading progress indicator.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                layoutAgentWeb,
                LinearLayout.LayoutParams(-1, -1)
            )
            .closeIndicator()
            .setAgentWebWebSettings(getSettings(this))
            .createAgentWeb()
            .ready()
            .go(url)
    }

    /**
     * boundAgentWeb holds whatever bindAgentWebSupport last received; while it is null the
     * downloader gets a null permission interceptor.
     */
    private fun getSettings(activity: WebGameActivity): IAgentWebSettings<WebSettings> {
        return object : AbsAgentWebSettings() {
            private var boundAgentWeb: AgentWeb? = null

            override fun bindAgentWebSupport(agentWeb: AgentWeb) {
                boundAgentWeb = agentWeb
            }

            override fun toSetting(webView: WebView?): IAgentWebSettings<*> {
                val settings = super.toSetting(webView)
                val webSettings = settings.webSettings
                // A wide viewport lets the page's viewport meta tag set the layout width.
                webSettings.useWideViewPort = true
                return settings
            }

            @SuppressLint("RestrictedApi")
            override fun setDownloader(
                webView: WebView?,
                downloadListener: DownloadListener?
            ): WebListenerManager {

                // The downloadListener passed in is not used; a DefaultDownloadImpl subclass is
                // handed to the base class instead.
                return super.setDownloader(
                    webView, object : DefaultDownloadImpl(
                        activity,
                        webView,
                        boundAgentWeb?.permissionInterceptor
                    ) {
                        override fun createResourceRequest(url: String): ResourceRequest<DownloadTask> {
                            // Each request shows a download indicator, forces the download, opens
                            // the file afterwards without an MD5 check, retries up to 5 times and
                            // uses a block max time of 100 * 1000 = 100000.
                            val request = DownloadImpl.getInstance()
                                .with(mContext)
                                .url(url)
                                .quickProgress()
                                .addHeader("", "")
                                .setEnableIndicator(true)
                                .setForceDownload(true)
                                .autoOpenIgnoreMD5()
                                .setRetry(5)
                                .setBlockMaxTime(100 * 1000.toLong())
                            return request
                        }

                        override fun taskEnqueue(resourceRequest: ResourceRequest<DownloadTask>) {
                            // Each override only forwards to the adapter, so start, progress and
                            // result handling is the adapter's default.
                            resourceRequest.enqueue(object : DownloadListenerAdapter() {
                                override fun onStart(
                                    url: String,
                                    userAgent: String?,
                                    contentDisposition: String?,
                                    mimetype: String,
                                    contentLength: Long,
                                    extra: Extra?
                                ) {
                                    super.onStart(
                                        url,
                                        userAgent,
                                        contentDisposition,
                                        mimetype,
                                        contentLength,
                                        extra
                                    )
                                }

                                // The annotation asks the download library to deliver progress
                                // callbacks on the main thread.
                                @DownloadingListener.MainThread
                                override fun onProgress(
                                    url: String,
                                    downloaded: Long,
                                    length: Long,
                                    usedTime: Long
                                ) {
                                    super.onProgress(url, downloaded, length, usedTime)

                                }

                                // The adapter's return value is passed through unchanged.
                                override fun onResult(
                                    throwable: Throwable?,
                                    path: Uri,
                                    url: String,
                                    extra: Extra?
                                ): Boolean {
                                    return super.onResult(throwable, path, url, extra)
                                }
                            })
                        }
                    })
            }
        }
    }

    /**
     * super is not called, so Back never steps through web history; it always clears the web
     * cache, destroys the web view and closes the game.
     */
    override fun onBackPressed() {
        mAgentWeb?.clearWebCache()
        mAgentWeb?.destroy()
        finish()
    }

    override fun onPause() {
        // The web view is paused before the activity's own pause handling.
        mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        // The web view is resumed before the activity's own resume handling.
        mAgentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        // The float ball is removed before the web view's lifecycle is destroyed.
        mRoundView.closeRoundView(this)
        mAgentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }

}
