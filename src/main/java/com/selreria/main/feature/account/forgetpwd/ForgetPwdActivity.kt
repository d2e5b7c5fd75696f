/*
 * Hosts the first step of the forgot-password flow. It turns the close icon into a back arrow
 * anchored at the leading edge, then adds a GetCodeFragment set up for the FORGET_PWD code type
 * and phone login into flContent. The activity keeps that fragment so that country picks delivered
 * to the activity can be passed on to it.
 */
package com.selreria.main.feature.account.forgetpwd

import com.alibaba.android.arouter.facade.annotation.Route
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.selreria.common.data.enums.LoginTypeEnum
import com.selreria.common.data.enums.VerifyCodeType
import com.selreria.main.R
import com.selreria.main.feature.account.base.BaseAccountActivity
import com.selreria.main.feature.account.base.BaseAccountViewModel
import com.selreria.main.feature.account.base.GetCodeFragment
import com.sahooz.library.Country

@Route(path = "/main/forget_pwd_activity")
class ForgetPwdActivity : BaseAccountActivity<BaseAccountViewModel>(){
    override fun viewModel(): Class<BaseAccountViewModel> {
        return BaseAccountViewModel::class.java
    }
    private var getCodeFragment: GetCodeFragment? = null
    override fun initView() {
        super.initView()

        //换成箭头图标
        findViewById<ImageView>(R.id.ivClose).setImageResource(R.drawable.mian_ic_register_arrow)
        //同时要调整位置，左侧 位置
        findViewById<ImageView>(R.id.ivClose).parent.let {
            // The constraint change applies only when the icon's parent is a ConstraintLayout;
            // cloning the parent first keeps every other child's constraints when the set is
            // applied back.
            if (it is ConstraintLayout) {
                val constraint = ConstraintSet()
                constraint.clone(it as ConstraintLayout?)
                constraint.connect(
                    findViewById<ImageView>(R.id.ivClose).id,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START
                )
                constraint.connect(
                    findViewById<ImageView>(R.id.ivClose).id,
                    ConstraintSet.END,
                    ConstraintSet.UNSET,
                    ConstraintSet.END
                )
                constraint.applyTo(it)
            }
        }

        //显示 发送验证码  页面
        getCodeFragment = GetCodeFragment.newInstance(
            VerifyCodeType.FORGET_PWD.value(),
            loginType = LoginTypeEnum.PHONE.value()
        )
        // The fragment is put into flContent with add rather than replace, so any view already
        // there stays.
        getCodeFragment?.also {
            supportFragmentManager.beginTransaction()
                .add(R.id.flContent, it).commit()
        }
    }

    override fun initViewModel(vm: BaseAccountViewModel) {
    }

    override fun onPickCountryCode(country: Country) {
        // Does nothing if initView has not created the fragment yet.
        getCodeFragment?.onPickCountryCode(country)
    }


}
