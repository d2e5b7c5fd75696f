/*
 * Runs the password-change screen: on a confirm click it reads the original, new and confirm
 * fields and hands them to ChangePwdViewModel, which does all checking and the network call. The
 * screen itself holds no state beyond its views.
 */
package com.selreria.main.feature.setting

import com.alibaba.android.arouter.facade.annotation.Route
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.main_activity_change_pwd.*

/**
 * 功能：修改密码页面
 */
@Route(path = "/main/change_pwd_activity")
class ChangePwdActivity : BaseVMActivity<ChangePwdViewModel>() {

    override fun viewModel(): Class<ChangePwdViewModel> = ChangePwdViewModel::class.java

    override fun layoutId() = R.layout.main_activity_change_pwd

    override fun initView() {
        setCustomTitle(getString(R.string.main_title_change_pwd))
        btnConfirm.setBackgroundColor(ResUtils.color(R.color.main_colorLogoutBtnBg))
        // The field text is read inside the click block, so each click sends the input as it is at
        // that moment, not as it was when the screen opened.
        btnConfirm.clickWithTrigger(block = {
            mViewModel.changePwd(
                edtOriginalPwd.text.toString(),
                edtNewPwd.text.toString(),
                edtConfirmPwd.text.toString()
            )
        })
    }


    // Nothing is observed here, so this file does not subscribe to the view model's toastStrId or
    // pagerFinish values.
    override fun initViewModel(vm: ChangePwdViewModel) {

    }
}
