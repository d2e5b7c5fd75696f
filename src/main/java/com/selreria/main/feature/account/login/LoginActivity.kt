/*
 * Login screen that puts either a password-login fragment or a code-request fragment into
 * flContent, chosen by Session.isAnchorVersion(). enterType, loginType and from come in as routed
 * extras and must be injected before initView reads them. enterType picks the code type, and
 * offline entry hides the close button and ignores back. Picked countries go to whichever fragment
 * was created, and closing a screen opened from the splash route first routes to the main
 * activity.
 */
package com.selreria.main.feature.account.login

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.selreria.common.app.Session
import com.selreria.common.data.enums.EnterTypeEnum
import com.selreria.common.data.enums.VerifyCodeType
import com.selreria.common.router.AppRouter
import com.selreria.main.R
import com.selreria.main.feature.account.base.BaseAccountActivity
import com.selreria.main.feature.account.base.GetCodeFragment
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.sahooz.library.Country

/**
 * 登陆
 */
@Route(path = "/main/login_activity")
class LoginActivity : BaseAccountActivity<LoginViewModel>() {

    private var getCodeFragment: GetCodeFragment? = null
    private var pwdLoginFragment: PwdLoginFragment? = null

    @Autowired
    @JvmField
    var enterType = 0

    @Autowired
    @JvmField
    var loginType = 0

    @Autowired
    @JvmField
    var from: String? = ""

    override fun viewModel() = LoginViewModel::class.java

    override fun initView() {
        super.initView()
        if(Session.isAnchorVersion()){
            pwdLoginFragment = PwdLoginFragment()
            pwdLoginFragment?.let {
                supportFragmentManager.beginTransaction().replace(R.id.flContent, it).commit()
            }
        } else {
            // Bind entry asks for a bind code, and every other entry type asks for a login code.
            val smsType = if (enterType == EnterTypeEnum.BIND.value()) VerifyCodeType.BIND.value() else VerifyCodeType.LOGIN.value()
            getCodeFragment = GetCodeFragment.newInstance(smsType, enterType, loginType)
            getCodeFragment?.let {
                supportFragmentManager.beginTransaction().replace(R.id.flContent, it).commit()
            }

        }

        if (enterType == EnterTypeEnum.OFFLINE.value()) {
            // 使用离线模式
            findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivClose).clickWithTrigger { finish() }
        }
    }

    override fun onPickCountryCode(country: Country) {
        // initView creates only one of the two fragments, so the other reference stays null and
        // its safe call does nothing.
        getCodeFragment?.onPickCountryCode(country)
        pwdLoginFragment?.onPickCountryCode(country)
    }

    override fun onBackPressed() {
        // In offline mode the back key does nothing, so the user can't leave this screen with it.
        if (enterType != EnterTypeEnum.OFFLINE.value())
            super.onBackPressed()
    }

    override fun finish() {
        // Only when this screen was launched from the splash route does it route to the main
        // activity before closing.
        if (from == "/main/splash_activity") {
            AppRouter.routeMainActivity()
            super.finish()
        } else {
            super.finish()
        }
    }

    override fun initViewModel(vm: LoginViewModel) {}
}
