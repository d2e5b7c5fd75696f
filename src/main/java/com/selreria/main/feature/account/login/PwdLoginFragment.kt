/*
 * Runs a password login form: the user picks a country through PickActivity, enters a phone and a
 * password, and btnGetCode passes all three text values to PwdLoginViewModel.login. The country
 * labels are filled from Country.getLastCountry when the view is built, and again by
 * onPickCountryCode, which this fragment never calls itself. When login succeeds, the callback
 * starts WebSocketService.
 */
package com.selreria.main.feature.account.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.router.AppRouter
import com.selreria.common.service.WebSocketService
import com.selreria.common.utils.KeyboardUtils
import com.selreria.common.utils.SPHelper
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.sahooz.library.Country
import com.sahooz.library.PickActivity
import kotlinx.android.synthetic.main.main_fragment_pwd_login.*

class PwdLoginFragment : BaseVMFragment<PwdLoginViewModel>() {
    override fun viewModel(): Class<PwdLoginViewModel> = PwdLoginViewModel::class.java

    override fun getLayoutId() = R.layout.main_fragment_pwd_login

    override fun initView(view: View, savedInstanceState: Bundle?) {
        layoutArea.clickWithTrigger {
            // The result is delivered to the host activity, not to this fragment
            activity?.let { act ->
                act.startActivityForResult(Intent(act, PickActivity::class.java), 111)
            }
        }

        // Fills the phone field with the value SPHelper stores as the last phone; the user can
        // still edit it before logging in.
        edtPhone.setText(SPHelper.getLastPhone())

        tvForgetPwd.clickWithTrigger {
            AppRouter.routeForgetPwdActivity()
        }

        btnGetCode.clickWithTrigger {
            activity?.let { act ->
                KeyboardUtils.hideSoftInput(act)
            }
            // The code is read from the label with its leading plus, so a country with code 44
            // sends "+44" to login, not "44".
            val countryCode = tvCountryCode.text.toString()
            val phone = edtPhone.text.toString()
            val pwd = edtPwd.text.toString()

            // The callback runs only after the repository call returns inside the ViewModel's
            // launch block, and context may be null by then.
            mViewModel.login(countryCode, phone, pwd) {
                context?.let { ctx ->
                    WebSocketService.start(ctx)
                }
            }
        }
        // If no last country is found, both country labels keep their layout text.
        initCountryCode()
    }

    private fun initCountryCode() {
        context?.let { ctx ->
            Country.getLastCountry(ctx)?.let {
                tvCountry.text = it.getShowName()
                tvCountryCode.text = "+${it.code}"
            }
        }
    }

    override fun initViewModel(vm: PwdLoginViewModel) = Unit

    // This writes the same two labels as initCountryCode, so the next login sends the code from
    // the most recent pick.
    fun onPickCountryCode(country: Country) {
        tvCountry.text = country.getShowName()
        tvCountryCode.text = "+${country.code}"
    }
}
