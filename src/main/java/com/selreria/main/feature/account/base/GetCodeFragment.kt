/*
 * Shows a screen that asks for a verification code by phone or email, with the mode chosen from
 * the fragment arguments. The constructor and `newInstance` store the code, enter and login types
 * in the arguments bundle, and the getters read them back on each use. `initView` picks a login
 * type and hands it to `initViewByType`, which sets the title, the button action and which fields
 * and links are shown. Switching between phone and email re-runs that same method. The country
 * code starts from the last picked country and is replaced through `onPickCountryCode`.
 */
package com.selreria.main.feature.account.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf

import com.selreria.common.app.Session
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.data.enums.EnterTypeEnum
import com.selreria.common.data.enums.LoginTypeEnum
import com.selreria.common.data.enums.VerifyCodeType
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.sahooz.library.Country
import com.sahooz.library.PickActivity
import kotlinx.android.synthetic.main.main_fragment_get_code.*

class GetCodeFragment() : BaseVMFragment<GetCodeViewModel>() {

    // The values go into the arguments bundle rather than fields, so they are still there when the
    // framework rebuilds the fragment through the no-argument constructor.
    constructor(mCodeType: Int, mEnterType: Int, mLoginType: Int) : this() {
        arguments = bundleOf("arg_code_type" to mCodeType, "arg_enter_type" to mEnterType, "arg_login_type" to mLoginType)
    }

    // Each read goes to the bundle; `requireArguments` throws if no bundle was set, and a missing
    // key reads as 0.
    private val mCodeType get() = requireArguments().getInt("arg_code_type")
    private val mEnterType get() = requireArguments().getInt("arg_enter_type")
    private val mLoginType get() = requireArguments().getInt("arg_login_type")
    
    // The type is a parameter rather than `mLoginType` because the switch link calls this again
    // with the other type. Later blocks overwrite what earlier ones set, so their order matters.
    private fun initViewByType(type: Int) {
        //标题
        if (mCodeType == VerifyCodeType.FORGET_PWD.value()) {
            tvTitle.text = ResUtils.string(R.string.main_forget_password)
        } else {
            tvTitle.text = ResUtils.string(R.string.main_welcome_login)
        }

        if (type == LoginTypeEnum.PHONE.value()) {
            btnGetCode.text = ResUtils.string(R.string.theme_get_verification_code)
            btnGetCode.clickWithTrigger {
                // The country code is sent as shown, with its "+" prefix.
                mViewModel.onGetPhoneCode(tvCountryCode.text.toString(), edtPhone.text.toString(), mCodeType)
            }
            layoutArea.visibility = View.VISIBLE
            layoutPhone.visibility = View.VISIBLE
            edtEmail.visibility = View.GONE
            tvAnotherEnter.text = ResUtils.string(R.string.main_use_email)
            tvAnotherEnter.visibility = View.VISIBLE
            tvAnotherEnter.clickWithTrigger {
                initViewByType(LoginTypeEnum.EMAIL.value())
            }
            layoutArea.clickWithTrigger {
                // Open the country picker; the result is delivered to the host activity
                activity?.startActivityForResult(Intent(activity, PickActivity::class.java), 111)
            }
        } else if (type == LoginTypeEnum.EMAIL.value()) {
            btnGetCode.text = ResUtils.string(R.string.main_verify_email)
            btnGetCode.clickWithTrigger {
                mViewModel.onGetEmailCode(edtEmail.text.toString(), mCodeType)
            }
            // `INVISIBLE` keeps the phone rows' space in the layout, whereas email is hidden with
            // `GONE` in phone mode.
            layoutArea.visibility = View.INVISIBLE
            layoutPhone.visibility = View.INVISIBLE
            edtEmail.visibility = View.VISIBLE
            tvAnotherEnter.text = ResUtils.string(R.string.main_use_phone)
            tvAnotherEnter.visibility = View.VISIBLE
            tvAnotherEnter.clickWithTrigger {
                initViewByType(LoginTypeEnum.PHONE.value())
            }
        }

        if (mEnterType == EnterTypeEnum.OFFLINE.value()) {
            tvVisitorEnter.text = ResUtils.string(R.string.main_visitor_enter)
            tvVisitorEnter.visibility = View.VISIBLE
            tvVisitorEnter.clickWithTrigger {
                AppRouter.routeLauncherActivity(1)
            }
        } else if (mEnterType == EnterTypeEnum.BIND.value()) {
            // In bind mode the user cannot switch type or enter as visitor, and the title set
            // above is replaced by a bind title.
            tvAnotherEnter.visibility = View.GONE
            tvVisitorEnter.visibility = View.GONE
            if (type == LoginTypeEnum.PHONE.value()) {
                tvTitle.text = ResUtils.string(R.string.main_bind_phone)
            } else if (type == LoginTypeEnum.EMAIL.value()) {
                tvTitle.text = ResUtils.string(R.string.common_bind_email)
            }
        } else {
            tvVisitorEnter.visibility = View.GONE
        }

        // Only the code login offers registering
        tvRegister.visibility = if (mCodeType == VerifyCodeType.LOGIN.value()) View.VISIBLE else View.GONE
        tvRegister.clickWithTrigger { AppRouter.routeRegisterActivity() }

        // This runs last so it hides the visitor and switch links even when the branches above
        // made them visible.
        if (mCodeType == VerifyCodeType.FORGET_PWD.value()) {
            tvVisitorEnter.visibility = View.GONE
            tvAnotherEnter.visibility = View.GONE
        }
    }

    private fun initCountryCode() {
        // If there is no context or no last country, the views keep their layout text.
        context?.let {
            val country = Country.getLastCountry(it)
            if (country != null) {
                tvCountry.text = country.showName
                // For example, a country code of 86 is shown as "+86".
                tvCountryCode.text = "+" + country.code
            }
        }
    }

    // Public so the selected country can be applied from outside the fragment once the picker
    // returns.
    fun onPickCountryCode(country: Country) {
        tvCountry.text = country.showName
        tvCountryCode.text = "+" + country.code
    }

    override fun viewModel(): Class<GetCodeViewModel> = GetCodeViewModel::class.java

    override fun getLayoutId(): Int = R.layout.main_fragment_get_code

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // A login type of 0 means none was given; then the global config's priority mode is used,
        // falling back to phone when the config is absent.
        if (mLoginType == 0) {
            initViewByType(Session.globalConfig?.priority_login_mode ?: LoginTypeEnum.PHONE.value())
        } else {
            initViewByType(mLoginType)
        }
        // Runs after the views are set up, so a stored country fills the prefix in either mode.
        initCountryCode()
    }

    override fun initViewModel(vm: GetCodeViewModel) {
    }

    companion object {
        /**
         * Enter type and login type default to 0, which leads to the plain, non-visitor branch and
         * the config-based login type.
         */
        fun newInstance(
            codeType: Int,
            enterType: Int = 0,
            loginType: Int = 0,
            isShowPwdLogin: Boolean = false
        ): GetCodeFragment =
            GetCodeFragment(codeType, enterType, loginType).apply {
                // isShowPwdLogin joins the code, enter and login types in the arguments bundle.
                requireArguments().putBoolean("isShowPwdLogin", isShowPwdLogin)
            }
    }
}
