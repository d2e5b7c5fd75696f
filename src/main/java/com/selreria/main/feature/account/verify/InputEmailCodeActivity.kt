/*
 * Screen where the user types the code that was emailed to the routed address. A completed pin
 * goes to the view model for checking, and success starts the websocket service. A once-per-second
 * countdown is first seeded from the routed value and re-seeded by each codeLiveData update. The
 * countdown keeps the retry label disabled until it reaches zero; tapping the label then asks for
 * a new code.
 */
package com.selreria.main.feature.account.verify

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.coroutineScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.selreria.common.base.BaseActivity
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.extension.strToLong
import com.selreria.common.service.WebSocketService
import com.selreria.common.utils.LogUtils
import com.selreria.main.R
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.main_activity_input_verify_code.*
import kotlinx.coroutines.delay

@Route(path = "/main/input_email_code_activity")
class InputEmailCodeActivity : BaseVMActivity<InputVerifyCodeViewModel>() {

    @JvmField @Autowired(name = "arg_email")
    var email = ""

    @JvmField @Autowired(name = "arg_verify_code_type")
    var verifyCodeType = 0

    @JvmField @Autowired(name = "arg_count_down")
    var countDown = 0L

    override fun style() = BaseActivity.Style.IMMERSE

    override fun viewModel() = InputVerifyCodeViewModel::class.java

    override fun layoutId() = R.layout.main_activity_input_verify_code

    override fun initView() {

        tvVoiceNotice.visibility = View.GONE

        // Closing asks for confirmation first, and only the leave button finishes the activity.
        ivClose.clickWithTrigger{
            CommonDialog(
                content = getString(R.string.main_email_may_be_delayed),
                leftTxt = getString(R.string.main_leave),
                rightTxt = getString(R.string.main_wait),
                leftListener = {
                    finish()
                }
            ).show(supportFragmentManager, "")
        }

        tvTips.text = getString(R.string.main_send_code_to_email,email)

        pinEntry.setOnPinEnteredListener { str ->
            LogUtils.d("pinEntry-email-str entered")
            // Starting the websocket is passed as a callback, so it runs only when onEmailVerify
            // invokes it.
            mViewModel.onEmailVerify(email,str.toString(),verifyCodeType){
                //验证成功启动Websocket服务
                WebSocketService.start(this@InputEmailCodeActivity)
            }
            //清空pinEntry
            pinEntry.setText(null)
        }

        // Retry stays disabled until a countdown loop reaches zero and re-enables it.
        tvCountDown.isClickable = false
        //重试获取验证码
        tvCountDown.clickWithTrigger {
            mViewModel.getEmailCode(email,verifyCodeType)
        }
    }

    override fun initViewModel(vm: InputVerifyCodeViewModel) {
        vm.codeLiveData.observe(this, Observer {
            it.tips?.let {str->
                showToast(str)
            }
            // A missing count_down gives 0, so the timer ends at once and retry becomes available;
            // "60" would show 60s down to 0s over about a minute.
            countDown = it.count_down?.strToLong() ?: 0L
            countDown()
        })

        // Starts the first countdown from the routed arg_count_down value.
        countDown()
    }

    private fun countDown() {
        // launchWhenResumed suspends the loop while the screen is not resumed and cancels it when
        // the lifecycle is destroyed.
        lifecycle.coroutineScope.launchWhenResumed {
            tvCountDown.isClickable = false

            tvCountDown.text = "${countDown}s"
            // Decrements the shared countDown field once per second; 3 shows 3s, 2s, 1s, 0s before
            // the retry text appears.
            while (countDown > 0L) {
                delay(1000L)
                countDown--
                tvCountDown.text = "${countDown}s"
            }
            //倒计时结束，重新获取验证码
            tvCountDown.text = getString(R.string.main_retry_get)
            tvCountDown.isClickable = true
        }
    }

    /**
     * 这个页面不能按返回键关闭
     */
    override fun onBackPressed() {

    }
}
