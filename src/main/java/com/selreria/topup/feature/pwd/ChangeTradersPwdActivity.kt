/*
 * Drives a three-step change of the trader/withdrawal password through one code-input widget. The
 * user first verifies the current code, then enters a new one, then enters the new one again. The
 * activity reads and writes the view model's step LiveData. Each completed input is dispatched by
 * the current step, and the step observer updates the titles and tips. The view model's checkPwd
 * and updatePwd make the server calls and then advance or finish the flow.
 */
package com.selreria.topup.feature.pwd

import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route

import com.selreria.common.base.BaseVMActivity
import com.selreria.common.utils.ResUtils
import com.selreria.topup.R
import com.wynsbin.vciv.VerificationCodeInputView

@Route(path = "/topup/topup_change_traders_pwd_activity")
class ChangeTradersPwdActivity : BaseVMActivity<ChangeTradersPwdViewModel>() {

    override fun viewModel(): Class<ChangeTradersPwdViewModel> {
        return ChangeTradersPwdViewModel::class.java
    }

    override fun layoutId(): Int {
        return R.layout.topup_activity_change_pwd
    }

    override fun initView() {
        setCustomTitle(ResUtils.string(R.string.topup_change_withdraw_pwd))
        findViewById<VerificationCodeInputView>(R.id.inputView).setOnInputListener(object : VerificationCodeInputView.OnInputListener {
            override fun onInput() {

            }

            // Step 1 only calls checkPwd, and the step moves to 2 inside the view model once the
            // server check succeeds. Step 2 stores the code and sets step 3 synchronously. It then
            // clears the field so the same widget can take the confirmation.
            override fun onComplete(code: String) {
                when (mViewModel.step.value) {
                    1 -> {
                        mViewModel.checkPwd(code)
                    }
                    2 -> {
                        mViewModel.settingPwd = code
                        mViewModel.step.value = 3
                        findViewById<VerificationCodeInputView>(R.id.inputView).clearCode()
                    }
                    3 -> {
                        mViewModel.updatePwd(code)
                    }
                }
            }

        })
    }

    override fun initViewModel(vm: ChangeTradersPwdViewModel) {
        // There is no branch for step 1, so the layout's initial texts serve that step. In step 3,
        // tvInitialPwd stays hidden because step 2 already hid it.
        vm.step.observe(this, Observer {
            when (it) {
                2 -> {
                    findViewById<TextView>(R.id.tvInitialPwd).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tvActionTitle).text = ResUtils.string(R.string.topup_setting_trader_pwd)
                    findViewById<TextView>(R.id.tvTips).text = ResUtils.string(R.string.topup_please_set_withdrawal_pwd_for_verification)
                    findViewById<VerificationCodeInputView>(R.id.inputView).clearCode()
                }
                3 -> {
                    findViewById<TextView>(R.id.tvActionTitle).text = ResUtils.string(R.string.topup_setting_trader_pwd)
                    findViewById<TextView>(R.id.tvTips).text = ResUtils.string(R.string.topup_please_fill_in_again_for_confirmation)
                }
            }
        })
    }

}
