/*
 * Drives the splash screen's startup. `init` resolves the domain config through `DomainChain`,
 * stores the betting match config, then fetches and caches the global config, posting progress and
 * error codes that the screen observes. `loginAndRefreshToken` runs as a separate coroutine that
 * refreshes the token or logs in by device id, then posts the final progress. `showAdvert` shows a
 * stored advert with a countdown before routing to the main screen. Shared state lives in
 * `Session`, `BetsStaticVar` and `SPHelper`.
 */
package com.selreria.main.feature.splash

import android.graphics.drawable.Drawable
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.selreria.betting.BetsStaticVar
import com.selreria.betting.BettingApiService
import com.selreria.common.R
import com.selreria.common.app.Session
import com.selreria.common.base.BaseRepository
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.config.Advert
import com.selreria.common.data.entitys.config.DomainConfig
import com.selreria.common.data.entitys.config.GlobalConfig
import com.selreria.common.data.entitys.gift.Gift
import com.selreria.common.data.entitys.RESPONSE_CODE_OTHER_LOGGED
import com.selreria.common.data.entitys.RESPONSE_CODE_SYSTEM_MAINTENANCE
import com.selreria.common.data.entitys.RESPONSE_CODE_TOKEN_EMPTY
import com.selreria.common.data.entitys.RESPONSE_CODE_TOKEN_EXPIRED
import com.selreria.common.data.entitys.RESPONSE_CODE_TOKEN_FORBIDDEN
import com.selreria.common.data.entitys.RESPONSE_CODE_VALIDATION_FAILED
import com.selreria.common.extension.getUrlParams
import com.selreria.common.http.ApiException
import com.selreria.common.http.ApiService
import com.selreria.common.image.ImageLoader
import com.selreria.common.image.SVGALoader
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SPHelper
import com.selreria.main.feature.splash.domain.DomainChain
import com.hhtrace.statisticslib.HHTrace
import com.hhtrace.statisticslib.interfaces.AppInstallListener
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class SplashViewModel : BaseViewModel() {

    private val repository = SplashRepository()
    /**
     * `showAdvert` skips routing to the main screen only when this equals 1; any other value,
     * including the initial 0, lets it route.
     */
    private var alreadyEnterMain = 0

    val advert = MutableLiveData<Advert>()
    val countDown = MutableLiveData<Int>()

    /**
     * `init` posts up to 90; only `loginAndRefreshToken` posts 100, so full progress needs both
     * calls to have run.
     */
    val processState = MutableLiveData<Int>() // 启动进度：20、60、80、90、100
    val processErr = MutableLiveData<Int>() // 2:接口域名为空(终止)
    val globalConfigLD = MutableLiveData<GlobalConfig>()

    fun getAlreadyEnterMain(): Int {
        return alreadyEnterMain
    }

    fun setAlreadyEnterMain(alreadyEnterMain: Int) {
        this.alreadyEnterMain = alreadyEnterMain
    }

    /**
     * Errors that are not an `ApiException` are swallowed. For an `ApiException`, an expired token
     * falls back to device login. Maintenance and unlisted codes end quietly. The other listed
     * codes open the account-exception screen with a message.
     */
    private suspend fun refreshToken(forceNew: Int) {
        try {
            repository.refreshToken()
        } catch (ex: Exception) {
            if (ex is ApiException) {
                when (ex.code) {
                    RESPONSE_CODE_SYSTEM_MAINTENANCE -> return
                    RESPONSE_CODE_TOKEN_EMPTY -> AppRouter.routeAccountExceptionActivity(ex.message)
                    RESPONSE_CODE_TOKEN_EXPIRED -> loginByDeviceId(forceNew)
                    RESPONSE_CODE_OTHER_LOGGED -> AppRouter.routeAccountExceptionActivity(ResUtils.string(R.string.common_tips_login_elsewhere))
                    RESPONSE_CODE_VALIDATION_FAILED -> AppRouter.routeAccountExceptionActivity(ex.message)
                    RESPONSE_CODE_TOKEN_FORBIDDEN -> AppRouter.routeAccountExceptionActivity("user-forbidden")
                }
            }
        }
    }

    /**
     * Unlike `refreshToken`, nothing is caught here, so a failure propagates to the caller's
     * `launch`.
     */
    private suspend fun refreshAnchorToken() {
        repository.refreshToken()
    }

    private suspend fun loginByDeviceId(forceNew: Int) {
        // Bridges the callback-based install trace into a suspending wait. Only the first
        // `complete` call sets the value; later calls are ignored.
        val inviteCode = CompletableDeferred<String>()
        if (!Session.isAnchorVersion) {
            HHTrace.getInstallTrace(object : AppInstallListener() {
                override fun onSuccess(channelCode: String, bindData: String) {
                    Log.d("HHTrace", "channelCode=$channelCode")
                    Log.d("HHTrace", "bindData=$bindData")
                    // A `bindData` without an `iv` parameter yields an empty invite code rather
                    // than null.
                    val inviteCodeStr = bindData.getUrlParams()["iv"] ?: ""
                    Log.d("HHTrace", "inviteCode=$inviteCodeStr")
                    inviteCode.complete(inviteCodeStr)
                }

                override fun onFail(paramError: String) {
                    super.onFail(paramError)
                    Log.d("HHTrace", "paramError=$paramError")
                    inviteCode.complete("")
                }
            })
        } else {
            inviteCode.complete("")
        }
        // Waits up to 800 ms for the install-trace callback. On failure, with no callback by then,
        // or on the anchor version, an empty invite code is sent.
        repository.loginByDeviceId(withTimeoutOrNull(800) { inviteCode.await() } ?: "", forceNew)
    }

    /**
     * Picks a path from the build type and whether a user is cached. The anchor version with no
     * user does no network call but still reaches 100. The non-anchor version with no user pauses
     * 2200 ms, then logs in by device id. If a step throws, 100 is not posted here.
     */
    fun loginAndRefreshToken(forceNew: Int) {
        launch({
            if (Session.isAnchorVersion) {
                if (UserLiveData.get().value != null) {
                    refreshAnchorToken()
                }
            } else {
                if (UserLiveData.get().value != null) {
                    refreshToken(forceNew)
                } else {
                    delay(2200)
                    loginByDeviceId(forceNew)
                }
            }
            processState.postValue(100)
        })
    }

    /**
     * Any exception from `init`, including a failed domain or config request, is routed to
     * `pagerError` instead of crashing.
     */
    fun load(isReload: Boolean = false) {
        launch({
            init(isReload)
        }, {
            pagerError.value = it
        })
    }

    /**
     * 检查广告
     */
    fun showAdvert() {
        // Runs on the IO dispatcher, so LiveData is updated with `postValue`. With a stored
        // advert, the countdown posts 5, 4, 3, 2, 1 one second apart, which is about 5 s before
        // routing. Without one, it routes at once.
        launch({
            withContext(Dispatchers.IO) {
                val advert = SPHelper.getAdvert()
                if (advert != null) {
                    this@SplashViewModel.advert.postValue(advert)
                    pagerContent.postValue(true)
                    for (i in 5 downTo 1) {
                        countDown.postValue(i)
                        delay(1000)
                    }
                }
                // Prevents a second launch of the main screen when it has already been entered.
                if (alreadyEnterMain != 1) {
                    AppRouter.routeMainActivity()
                }
                pagerFinish.postValue(true)
            }
        })
    }

    /**
     * Re-preloads only when the content or image URL differs from the stored advert. The new
     * advert is saved only from the success callback, so the stored one changes only after its
     * image has loaded. A null new advert is never saved, so the old one stays stored.
     */
    private fun doCacheAdvert(gc: GlobalConfig?) {
        val advert = gc?.advert
        val oldAdvert = SPHelper.getAdvert()
        if (oldAdvert?.content != advert?.content || oldAdvert?.image_url != advert?.image_url) {
            ImageLoader.preload(advert?.image_url, object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    LogUtils.i("advert preload failed")
                    // Returning false lets Glide continue its normal handling after this listener.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    val name = dataSource?.name
                    LogUtils.i("advert preload success dataSource:$name")
                    advert?.let {
                        SPHelper.saveAdvert(it)
                    }
                    return false
                }
            })
        }
    }

    /**
     * 获取域名、体育游戏配置及公共配置
     */
    private suspend fun init(isReload: Boolean = false) {
        // On reload, the loading indicator is shown here and hidden at the end on both branches.
        // An exception in between leaves it shown and goes to `load`'s error handler.
        if (isReload) {
            updateLoadingStatus(true, "")
        }

        // 获取域名信息
        processState.postValue(20)
        // If `proceed()` returns anything other than a `DomainConfig`, the cast throws, and `load`
        // reports it via `pagerError`.
        Session.domainConfig = DomainChain().proceed() as DomainConfig

        // 获取体育游戏配置信息
        BetsStaticVar.mGameConfig = BettingApiService.create().getMatchConfig().apiData()

        // Both null and "" count as missing. Processing stops at progress 20 with error code 2,
        // and no global config is fetched.
        if (Session.domainConfig.api_url.isNullOrEmpty()) {
            processErr.postValue(2)
        } else {
            // 60 and 80 are posted back to back with no work between them.
            processState.postValue(60)

            // 获取公共配置信息
            processState.postValue(80)

            // 请求api
            val gc = BaseRepository().getGlobalConfig()

            // 缓存广告内容
            doCacheAdvert(gc)

            globalConfigLD.postValue(gc)
            processState.postValue(90)
        }

        if (isReload) {
            updateLoadingStatus(false, "")
        }
    }

    fun preloadGift() {
        // `GlobalScope` keeps this running after the view model is cleared. An exception from the
        // list request or the loop is logged, and any remaining gifts are skipped.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val giftResponseArr: List<Gift> = ApiService.create().getGiftList().apiData()
                // One listener instance is shared by every preload in the loop. It only logs the
                // outcome.
                val listener = object: RequestListener<Drawable>{
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        LogUtils.i("preloadGift: onLoadFailed")
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        LogUtils.i("preloadGift: onResourceReady dataSource:$dataSource")
                        return false
                    }
                }
                giftResponseArr.forEach {
                    ImageLoader.preload(it.icon_uri, listener)
                    val animationUrl = it.animation_url
                    // Gifts without an animation URL get only their icon preloaded. Type "3" goes
                    // to the SVGA loader, and every other type goes to Glide.
                    if (animationUrl != null) {
                        if (it.animation_type == "3") {  // svga
                            SVGALoader.preload(animationUrl)
                        } else {
                            ImageLoader.preload(animationUrl, listener)
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
    }
}
