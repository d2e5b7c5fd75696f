/*
 * Builds a settings screen, registered under an ARouter path, and wires each row's click to an
 * action: a version check, agreement and privacy requests through the view model, clearing Glide's
 * disk cache, a handicap-type picker and password changes. The logout button's label and behavior
 * split on Session.isAnchorVersion(). Anchor builds ask for confirmation before calling logout on
 * the view model. Other builds show the handicap row and send the user to login. initViewModel
 * observes HandicapLiveData so the handicap row's description follows the selected type.
 */
package com.selreria.main.feature.setting

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import androidx.lifecycle.coroutineScope
import com.bumptech.glide.Glide
import com.selreria.betting.dialog.HandicapTypeDialogFragment
import com.selreria.betting.enums.HandicapTypeEnum
import com.selreria.betting.livedata.HandicapLiveData
import com.selreria.common.app.Session
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SystemHelper
import com.selreria.common.utils.Toaster
import com.selreria.main.R
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.NormalNavigationBar
import com.selreria.theme.ui.widgets.NormalRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.route.TopUpRouter
import com.selreria.update.LocalUpdateMethod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Route(path = "/main/setting_activity")
class SettingActivity : BaseVMActivity<SettingViewModel>() {

    override fun layoutId() = R.layout.main_activity_setting

    override fun initView() {
        setCustomTitle(ResUtils.string(R.string.main_setting))
        findViewById<NormalRoundedButton>(R.id.btnLogout)
            .setBackgroundColor(ResUtils.color(R.color.main_colorLogoutBtnBg))
        findViewById<NormalNavigationBar>(R.id.navVersion).getDescriptionTextView().text =
            SystemHelper.getAppShowVer(this)

        //APK升级处理
        findViewById<NormalNavigationBar>(R.id.navVersion).clickWithTrigger {
            // Result codes other than -1 and 2 fall through the when below and show no toast from
            // this block.
            LocalUpdateMethod.INSTANCE.checkApkVersion(this, true) {
                // -1: check failed, 2: already the latest version
                when (it) {
                    -1 -> Toaster.show(R.string.main_update_fail)
                    2 -> Toaster.show(R.string.main_update_latest)
                }
            }
        }

        // 用户协议
        findViewById<NormalNavigationBar>(R.id.navUserAgreement).clickWithTrigger {
            mViewModel.getUserAgreement()
        }

        // 隐私条款
        findViewById<NormalNavigationBar>(R.id.navPrivacyPolicy).clickWithTrigger {
            mViewModel.getPrivacyPolicy()
        }

        // 清空缓存
        findViewById<NormalNavigationBar>(R.id.navClearCache).clickWithTrigger {
            // The coroutine is tied to the activity's lifecycle, so it is cancelled if the screen
            // is destroyed mid-clear.
            lifecycle.coroutineScope.launch {
                try {
                    showLoadingDialog()
                    // Glide's clearDiskCache must not run on the main thread, hence the switch to
                    // the IO dispatcher.
                    withContext(Dispatchers.IO){
                        Glide.get(this@SettingActivity).clearDiskCache()
                    }
                    // Back on the main dispatcher here, so the toast can touch the UI.
                    showToast(getString(R.string.main_clear_cache_success))
                } catch (e: Exception) {
                    showToast(getString(R.string.main_clear_cache_fail))
                    LogUtils.e(e)
                } finally {
                    // Runs on both success and failure, so the loading dialog opened above is
                    // always closed.
                    dismissLoadingDialog()
                }
            }
        }

        // 盤口選擇
        findViewById<NormalNavigationBar>(R.id.navHandicapType).clickWithTrigger {
            // The dialog is shown with an empty tag, so it cannot later be looked up by tag.
            HandicapTypeDialogFragment().show(supportFragmentManager, "")
        }

        // One button serves two roles: logout with confirmation for anchor builds, or switch
        // account otherwise.
        if(Session.isAnchorVersion()) {
            findViewById<NormalRoundedButton>(R.id.btnLogout).setText(R.string.main_logout)

            // 退出登入
            findViewById<NormalRoundedButton>(R.id.btnLogout).clickWithTrigger {
                // The positive click closes the dialog before logout runs, so the dialog is gone
                // before any result arrives.
                CommonDialog(
                    message = ResUtils.string(R.string.main_dialog_msg_confirm_logout),
                    negativeText = ResUtils.string(R.string.theme_cancel),
                    positiveClick = { dialog ->
                        dialog.dismiss()
                        mViewModel.logout()
                    }
                ).show(supportFragmentManager, "")
            }
        }else{
            // Only this branch makes the handicap row and its divider visible.
            findViewById<NormalNavigationBar>(R.id.navHandicapType).visibility = View.VISIBLE
            findViewById<View>(R.id.navHandicapLine).visibility = View.VISIBLE
            findViewById<NormalRoundedButton>(R.id.btnLogout).setText(R.string.main_switch_account)
            findViewById<NormalRoundedButton>(R.id.btnLogout).clickWithTrigger {
                AppRouter.routeLoginActivity()
            }
        }

        // 修改登入密碼
        findViewById<NormalNavigationBar>(R.id.navChangePwd).clickWithTrigger {
            AppRouter.routeChangePwdActivity()
        }

        // 修改提款密碼
        findViewById<NormalNavigationBar>(R.id.navChangeWithdrawPwd).clickWithTrigger {
            TopUpRouter.routeChangeTradersPwdActivity()
        }
    }

    override fun viewModel() = SettingViewModel::class.java

    override fun initViewModel(vm: SettingViewModel) {
        // Observing with the activity as owner delivers updates only while it is active and
        // removes the observer on destroy.
        HandicapLiveData.get().observe(this) {
            // Any value other than HK, including null, is labelled as the European handicap.
            findViewById<NormalNavigationBar>(R.id.navHandicapType).getDescriptionTextView().text =
                ResUtils.string(if (it == HandicapTypeEnum.HK) R.string.betting_hk_handicap else R.string.betting_europe_handicap)
        }
    }
}
