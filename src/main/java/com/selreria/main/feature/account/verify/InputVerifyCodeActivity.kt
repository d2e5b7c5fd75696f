/*
 * Shows the screen for entering an SMS verification code for a phone number and runs a resend
 * countdown. The phone, country code, code type and starting countdown arrive as fields before
 * initView runs. A full pin is submitted through the view model, and WebSocketService is started
 * in the callback passed to onPhoneVerify. The resend label stays unclickable until the countdown
 * reaches zero, and each new code response resets countDown from codeLiveData and starts a new
 * countdown.
 */
package com.selreria.main.feature.account.verify

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.lifecycle.Observer
import androidx.lifecycle.coroutineScope
import com.selreria.common.base.BaseActivity
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.extension.strToLong
import com.selreria.common.service.WebSocketService
import com.selreria.main.R
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.main_activity_input_verify_code.*
import kotlinx.coroutines.delay

/**
 * 输入短信验证码界面
 */
@Route(path = "/main/input_verify_code_activity")
class InputVerifyCodeActivity :
    BaseVMActivity<InputVerifyCodeViewModel>() {

    /**
     * 屏蔽返回键
     */
    override fun onBackPressed() {}

    // Filled from the intent extras by the ARouter syringe
    @JvmField
    var phone: String = ""
    @JvmField
    var countryCode: String = ""
    @JvmField
    var verifyCodeType: Int = 0
    @JvmField
    var countDown = 0L

    override fun style(): BaseActivity.Style = BaseActivity.Style.IMMERSE
    override fun viewModel(): Class<InputVerifyCodeViewModel> = InputVerifyCodeViewModel::class.java
    override fun layoutId(): Int = R.layout.main_activity_input_verify_code

    override fun initView() {

        ivClose.clickWithTrigger {
            CommonDialog(
                null,
                getString(R.string.main_msg_may_be_delayed),
                getString(R.string.main_leave),
                getString(R.string.main_wait),
                { finish() }
            )
                .show(supportFragmentManager, "")
        }

        // The country code is put directly in front of the number, with no separator between them.
        tvTips.text = getString(R.string.main_send_code_to_phone_num, countryCode + phone)

        pinEntry.setOnPinEnteredListener { str ->
            mViewModel.onPhoneVerify(countryCode, phone, str.toString(), verifyCodeType) {
                WebSocketService.start(this)
            }
            // The pin is cleared right after it is handed to onPhoneVerify, so a new code can be
            // typed straight away.
            pinEntry.text = null
        }

        // Resend is blocked until countDown() finishes, and initViewModel starts the first
        // countdown.
        tvCountDown.isClickable = false
        tvCountDown.clickWithTrigger {
            mViewModel.getPhoneCode(countryCode, phone, verifyCodeType)
        }
    }

    override fun initViewModel(vm: InputVerifyCodeViewModel) {
        vm.codeLiveData.observe(this, Observer { data ->
            data.tips?.let { showToast(it) }
            // A null count_down gives 0, so the countDown() that follows re-enables resend at
            // once.
            countDown = data.count_down?.strToLong() ?: 0L
            countDown()
        })

        // Starts from the countDown value that came with the launch intent.
        countDown()
    }

    private fun countDown() {
        // launchWhenResumed suspends the block while the screen is not resumed, so ticks pause in
        // the background and the wait can run longer than countDown seconds.
        lifecycle.coroutineScope.launchWhenResumed {
            tvCountDown.isClickable = false
            tvCountDown.text = "${countDown}s"

            // Example: 3 shows "3s", then "2s", "1s" and "0s" one second apart, and the retry text
            // then replaces "0s" at once. A value of 0 or less skips straight to the retry text.
            if (countDown > 0) {
                delay(1000L)
                while (true) {
                    countDown--
                    tvCountDown.text = "${countDown}s"
                    if (countDown <= 0) {
                        break
                    }
                    delay(1000L)
                }
            }

            tvCountDown.text = getString(R.string.main_retry_get)
            tvCountDown.isClickable = true
        }
    }
}
