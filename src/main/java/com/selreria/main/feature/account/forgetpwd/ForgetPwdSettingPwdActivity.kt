/*
 * Lets the user enter a new password after the verification step and submits it through
 * ForgetPwdViewModel with the phone, verification code and country code it received. Those three
 * values start empty and are assigned from the intent by the matching Autowired injector.
 */
package com.selreria.main.feature.account.forgetpwd

import com.alibaba.android.arouter.facade.annotation.Route
import com.selreria.common.base.BaseActivity
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.utils.KeyboardUtils
import com.selreria.main.R
import com.selreria.theme.ui.widgets.NormalPwdEditText
import com.selreria.theme.ui.widgets.NormalRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger
import android.widget.ImageView

@Route(path = "/main/forget_pwd_setting_password_activity")
class ForgetPwdSettingPwdActivity : BaseVMActivity<ForgetPwdViewModel>(){
    override fun viewModel(): Class<ForgetPwdViewModel> {
        return ForgetPwdViewModel::class.java
    }
    override fun initViewModel(vm: ForgetPwdViewModel) {
    }

    @JvmField var mPhone:String = ""
    @JvmField var mVerifyCode:String = ""
    @JvmField var countryCode: String = ""
    override fun style() = BaseActivity.Style.IMMERSE
    override fun layoutId(): Int {
        return R.layout.main_activity_setting_password
    }
    override fun initView() {
        findViewById<ImageView>(R.id.ivArrows).clickWithTrigger {
            //关闭当前页面
            finish()
        }
        findViewById<NormalRoundedButton>(R.id.btnConfirm).clickWithTrigger {
            //点击后，先限制按钮不要在快速点击
            //提交 到网络
            KeyboardUtils.hideSoftInput(this@ForgetPwdSettingPwdActivity)
            // The keyboard is hidden before submitting, and the password is passed on as typed,
            // with no checks on this screen.
            mViewModel.onSubmit(countryCode,mPhone,findViewById<NormalPwdEditText>(R.id.edtPwd).text.toString(),mVerifyCode)
        }
    }


}
