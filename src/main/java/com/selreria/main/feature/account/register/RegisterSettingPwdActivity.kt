/*
 * Lets a new user set a password after verification. The phone and code come from injected intent
 * extras and the password comes from the edit field, and the confirm button passes these along
 * with an invite code to RegisterViewModel.onSubmit. On success a toast is shown, and the user
 * goes to login in the anchor build or to the main screen with the WebSocket service started
 * otherwise. The activity then finishes.
 */
package com.selreria.main.feature.account.register

import com.alibaba.android.arouter.facade.annotation.Route
import android.util.Log
import android.widget.ImageView
import com.selreria.common.app.Session
import com.selreria.common.base.BaseActivity
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.extension.getUrlParams
import com.selreria.common.router.AppRouter
import com.selreria.common.service.WebSocketService
import com.selreria.common.utils.KeyboardUtils
import com.selreria.main.R
import com.selreria.theme.ui.widgets.NormalPwdEditText
import com.selreria.theme.ui.widgets.NormalRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.hhtrace.statisticslib.HHTrace
import com.hhtrace.statisticslib.interfaces.AppInstallListener

@Route(path = "/main/register_setting_password_activity")
class RegisterSettingPwdActivity : BaseVMActivity<RegisterViewModel>() {

    @JvmField
    var mPhone: String? = ""

    @JvmField
    var mVerifyCode: String? = ""

    override fun style(): BaseActivity.Style = BaseActivity.Style.IMMERSE

    override fun layoutId() = R.layout.main_activity_setting_password

    override fun viewModel() = RegisterViewModel::class.java

    override fun initView() {
        // Both the install listener and the confirm click capture inviteCode. It stays empty in
        // the anchor build or on failure, and it holds the iv value only after onSuccess has run.
        var inviteCode = ""
        if (!Session.isAnchorVersion()) {
            HHTrace.getInstallTrace(object : AppInstallListener() {
                override fun onSuccess(channelCode: String, bindData: String) {
                    Log.d("HHTrace", "channelCode=$channelCode")
                    Log.d("HHTrace", "bindData=$bindData")
                    // Takes the iv query parameter from bindData, and uses an empty string when it
                    // is absent.
                    inviteCode = bindData.getUrlParams()["iv"] ?: ""
                    Log.d("HHTrace", "inviteCode=$inviteCode")
                }

                override fun onFail(paramError: String) {
                    super.onFail(paramError)
                    Log.d("HHTrace", "paramError=$paramError")
                }
            })

        }

        findViewById<ImageView>(R.id.ivArrows).clickWithTrigger {
            finish()
        }

        findViewById<NormalRoundedButton>(R.id.btnConfirm).clickWithTrigger {
            KeyboardUtils.hideSoftInput(this)
            mViewModel.onSubmit(
                phone(),
                findViewById<NormalPwdEditText>(R.id.edtPwd).text.toString(),
                verifyCode(), inviteCode

            ) {
                showToast(R.string.main_register_success)
                if(Session.isAnchorVersion()){
                    AppRouter.routeLoginActivity()
                    finish()
                }else{
                    WebSocketService.start(this)
                    AppRouter.routeMainActivity()
                    finish()
                }
            }
        }

    }

    override fun initViewModel(vm: RegisterViewModel) {
    }


    fun phone(): String {
        // Throws if mPhone is null, which happens when the launch carried no arg_phone extra.
        return mPhone!!
    }

    fun verifyCode(): String? {
        return mVerifyCode
    }
}
