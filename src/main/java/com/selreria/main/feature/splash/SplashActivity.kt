/*
 * Startup screen that asks for storage permission and then runs the startup pipeline through
 * SplashViewModel, showing its progress and errors. The view model reports steps through
 * processState (0 to 100) and failures through processErr; processRateState and processErr turn
 * these into progress-bar text and dialogs. At step 90 the activity starts the SDKs and checks for
 * a patch, and login starts only if that check succeeds. At 100 it preloads gifts and then either
 * opens the main screen or asks for an advert, whose image and countdown are then shown. Every
 * error dialog restarts the whole flow from the permission request.
 */
package com.selreria.main.feature.splash

import android.Manifest
import android.graphics.Color
import android.util.Log
import android.view.View

import androidx.lifecycle.lifecycleScope

import com.fm.openinstall.OpenInstall
import com.fm.openinstall.listener.AppWakeUpAdapter
import com.fm.openinstall.model.AppData
import com.selreria.common.app.CommonApplication
import com.selreria.common.app.Session
import com.selreria.common.base.BaseActivity
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.data.enums.AppJumpEnum
import com.selreria.common.data.enums.JumpTypeEnum
import com.selreria.common.dialog.SingleButtonDialog
import com.selreria.common.extension.getUrl
import com.selreria.common.image.ImageLoader
import com.selreria.common.interfaces.CommonCallback
import com.selreria.common.interfaces.DialogCallback
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.JumpUtil
import com.selreria.common.utils.NetWorkStateUtil
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SystemHelper
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.theme.utils.AppLanUtil
import com.selreria.theme.utils.ThemeSPHelper
import com.selreria.update.LocalUpdateMethod
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.sahooz.library.Country
import com.tencent.rtmp.TXLiveBase
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

import com.alibaba.android.arouter.facade.annotation.Route
import kotlinx.android.synthetic.main.main_activity_splash.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 *Description   : 启动页
 */
@Route(path = "/main/launcher_activity")
class SplashActivity : BaseVMActivity<SplashViewModel>() {
    @JvmField
    var forceNew: Int = 2

    /**
     * The adapter is nullable so onDestroy can drop the reference. The channel and bound data it
     * reads are only held in locals; nothing is done with them beyond the log line.
     */
    private var wakeUpAdapter: AppWakeUpAdapter? = object : AppWakeUpAdapter() {
        override fun onWakeUp(appData: AppData) {
            Log.d("OpenInstall", "getWakeUp : wakeupData = $appData")
            val channelCode = appData.channel // 获取渠道
            val bindData = appData.data // 获取绑定数据
        }
    }

    override fun style(): BaseActivity.Style = BaseActivity.Style.SPLASH
    override fun layoutId(): Int = R.layout.main_activity_splash
    override fun viewModel(): Class<SplashViewModel> = SplashViewModel::class.java

    override fun initView() {
        // The wake-up query runs only in non-anchor builds, matching the guard in onDestroy.
        if (!Session.isAnchorVersion()) {
            OpenInstall.getWakeUp(intent, wakeUpAdapter)
        }
        // Skipping leaves at once for the main screen, without waiting for the countdown.
        tvSkip.clickWithTrigger {
            AppRouter.routeMainActivity()
            finish()
        }

        ivSplash.clickWithTrigger {
            // Tapping the image does nothing until an advert value has arrived.
            mViewModel.advert.value?.run {
                JumpUtil.jump(
                    jump_type,
                    "",
                    content,
                    content,
                    supportFragmentManager,
                    this@SplashActivity,
                    this
                )

                // 进入直播间已标记开屏已完成
                if (jump_type == JumpTypeEnum.APP_ROUTER.value()) {
                    // A null content gives a null URL, which never matches, so only a router jump
                    // to the live page marks the splash as done.
                    if (content?.getUrl() == AppJumpEnum.LIVE.value()) {
                        mViewModel.setAlreadyEnterMain(1)
                    }
                }
            }
        }

        // 启动失败，重试处理
        mStatusView?.onRetry {
            // A retry from the status view reloads with isReload = true, while the error dialogs
            // restart through startPermission.
            startProcess(true)
        }

        tvAppVer.text = SystemHelper.getAppShowVer(this@SplashActivity)
    }

    override fun initViewModel(vm: SplashViewModel) {
        // The observers are attached before startPermission at the end, so they are already in
        // place when the pipeline starts posting values.
        with(vm) {
            advert.observe(this@SplashActivity, {
                // When the advert arrives, the hidden root is shown and the progress block is
                // hidden. The image URL may be null.
                clRoot.visibility = View.VISIBLE
                clProcess.visibility = View.GONE
                ImageLoader.load(it?.image_url, ivSplash)
            })

            countDown.observe(this@SplashActivity, {
                tvSkip.visibility = View.VISIBLE
                clProcess.visibility = View.GONE
                // Each countdown tick shows the skip button with the remaining seconds filled into
                // the string.
                tvSkip.text = ResUtils.string(R.string.main_skip_second, it.toString())
            })

            processState.observe(this@SplashActivity, {
                processRateState(it)
            })

            processErr.observe(this@SplashActivity, {
                processErr(it)
            })

            globalConfigLD.observe(this@SplashActivity, {
                // The language must be stored before the context is rebuilt, because getAppLangCtx
                // creates the new CommonApplication.CTX from the stored setting.
                ThemeSPHelper.setLangType(
                    this@SplashActivity,
                    it.language
                )
                CommonApplication.CTX =
                    AppLanUtil.getAppLangCtx(this@SplashActivity)
                Log.d("AppLanUtil", "SplashActivity.CTX : ${CommonApplication.CTX}")

                // 初始化用户默认展示的国家区号和名称
                Country.initDefaultCountry(it.area_code, it.area_name)
            })

        }

        startPermission()
    }

    /**
     * 动态权限处理
     */
    fun startPermission() {
        val requestPermission = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // onGranted starts the pipeline only when every requested permission was granted. onDenied
        // starts it anyway, so the app proceeds without storage access.
        XXPermissions.with(this)
            .permission(*requestPermission)
            .request(object : OnPermissionCallback {

                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all) {
                        startProcess()
                    }
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    startProcess()
                }
            })
    }

    /**
     * 开始启动流程，拉取配置
     */
    private fun startProcess(isReload: Boolean = false) {
        Log.d("SplashProcess", "startProcess-isReload=$isReload")
        // Resetting to 0 first puts the bar back at the network-test text, even on a reload.
        mViewModel.processState.value = 0
        if (NetWorkStateUtil.isNetworkAvailable(this)) {
            // 拉取配置
            mViewModel.load(isReload)
        } else {
            // With no network, load is skipped and error type 0 is posted, which shows the red
            // no-network message and the retry dialog.
            mViewModel.processErr.value = 0
        }
    }

    /**
     * 加载rate
     */
    private fun processRateState(rate: Int) {
        Log.d("SplashProcess", "processRateState=$rate")
        // The bar follows every rate value, but only the six listed values change the text; any
        // other value keeps the previous text.
        pbProcess.progress = rate
        // The colour is reset to grey because processErr(0) may have turned the text red.
        tvProcessState.setTextColor(Color.parseColor("#666666"))
        when (rate) {
            0 -> {
                tvProcessState.text = ResUtils.string(R.string.main_start_net_test)
            }
            20 -> {
                tvProcessState.text = ResUtils.string(R.string.main_start_load_line)
            }
            40 -> {
                tvProcessState.text = ResUtils.string(R.string.main_start_parse_file)
            }
            60 -> {
                tvProcessState.text = ResUtils.string(R.string.main_start_best_test)
            }
            80 -> {
                tvProcessState.text = ResUtils.string(R.string.main_start_load_config)
            }
            // At step 90 the SDKs are started before the patch check, and login starts only when
            // the check succeeds.
            90 -> {
                // 非主播版本初始化友盟
                if (!Session.isAnchorVersion()) {
                    // appKey is null if the global config or its analytics section has not been
                    // loaded.
                    val appKey = Session.globalConfig?.umeng?.android_appKey
                    UMConfigure.init(this, appKey, "您的渠道", UMConfigure.DEVICE_TYPE_PHONE, null)
                    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL)
                }
                // 腾讯播放器sdk鉴权
                TXLiveBase.getInstance().setLicence(
                    application,
                    Session.globalConfig?.live_setting?.live_license_url_txcloud,
                    Session.globalConfig?.live_setting?.live_license_key_txcloud
                )
                tvProcessState.text = ResUtils.string(R.string.main_start_check_patch)
                LocalUpdateMethod.INSTANCE.checkApkPatch(this, object : CommonCallback {
                    override fun onSuccess(msg: String) {
                        mViewModel.loginAndRefreshToken(forceNew)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        // Error codes 20014 and 20015 show a dialog whose confirm button closes
                        // the activity, with no retry. Every other failure goes to error type 5,
                        // which offers a restart.
                        if (code == 20014 || code == 20015) {
                            SingleButtonDialog.newInstance(
                                supportFragmentManager, "",
                                ResUtils.string(R.string.main_start_net_unstable),
                                object : DialogCallback {
                                    override fun onConfirmClick() {
                                        finish()
                                    }
                                }
                            ).showDialog()
                        } else {
                            processErr(5)
                        }
                    }
                })
            }
            100 -> {
                // The progress block is hidden before either route is taken.
                clProcess.visibility = View.GONE
                // 预加载礼物
                mViewModel.preloadGift()
                // Anchor builds skip the advert and go straight to the main screen; other builds
                // wait for showAdvert to fill the advert LiveData.
                if (Session.isAnchorVersion()) {
                    AppRouter.routeMainActivity()
                } else
                    mViewModel.showAdvert()
            }
        }
    }

    /**
     * 加载出错 1、0.线路测试 。2、1.读取线路 3、2.解析 4、3.最优线路 5、4.获取配置
     */
    fun processErr(errType: Int) {
        Log.d("SplashProcess", "processErr=$errType")
        // Only type 0 also paints the status text red and writes the message into it; the other
        // types only fill the dialog. Any unknown type gives an empty message.
        val errMsg = when (errType) {
            0 -> {
                tvProcessState.setTextColor(Color.parseColor("#ff5656"))
                ResUtils.string(R.string.main_start_err_net).also {
                    tvProcessState.text = it
                }
            }
            1 -> {
                ResUtils.string(R.string.main_start_err_load_line)
            }
            2 -> {
                ResUtils.string(R.string.main_start_err_parse_file)
            }
            3 -> {
                ResUtils.string(R.string.main_start_err_best)
            }
            4 -> {
                ResUtils.string(R.string.main_start_err_load_config)
            }
            5 -> {
                ResUtils.string(R.string.main_start_err_patch)
            }
            else -> ""
        }
        SingleButtonDialog.newInstance(
            supportFragmentManager, "", errMsg,
            object : DialogCallback {
                override fun onConfirmClick() {
                    // The restart runs in lifecycleScope after 300 ms, so it is cancelled if the
                    // activity is destroyed during the delay. It begins again at the permission
                    // request, which in turn calls startProcess with isReload = false.
                    lifecycleScope.launch {
                        delay(300)
                        startPermission() //重新加载
                    }
                }
            }
        ).showDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter is cleared under the same anchor-version condition as the wake-up
        // registration in initView.
        if (!Session.isAnchorVersion()) {
            wakeUpAdapter = null
        }
    }
}
