/*
 * Shows the registration screen on top of the shared account layout from its base activity. It
 * swaps the close icon for an arrow, moves the icon to the start edge, and then places a
 * GetCodeFragment for the register code type in the content container. The base view model is used
 * as it is, and no observers are added.
 */
package com.selreria.main.feature.account.register

import com.alibaba.android.arouter.facade.annotation.Route
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.selreria.common.data.enums.VerifyCodeType
import com.selreria.main.R
import com.selreria.main.feature.account.base.BaseAccountActivity
import com.selreria.main.feature.account.base.BaseAccountViewModel
import com.selreria.main.feature.account.base.GetCodeFragment

@Route(path = "/main/register_activity")
class RegisterActivity : BaseAccountActivity<BaseAccountViewModel>() {

    override fun viewModel() = BaseAccountViewModel::class.java

    override fun initView() {
        super.initView()

        findViewById<ImageView>(R.id.ivClose).setImageResource(com.selreria.main.R.drawable.mian_ic_register_arrow)
        val layoutClose = findViewById<ImageView>(R.id.ivClose).parent
        // Pin the close icon to the start of its parent and release its end constraint
        if (layoutClose is ConstraintLayout) {
            // Cloning copies the parent's current constraints, so applying the set changes only
            // the two connections made below and leaves the rest of the layout as it was.
            val constraintSet = ConstraintSet()
            constraintSet.clone(layoutClose)
            constraintSet.connect(
                findViewById<ImageView>(R.id.ivClose).id,
                ConstraintSet.START,
                0,
                ConstraintSet.START
            )
            constraintSet.connect(
                findViewById<ImageView>(R.id.ivClose).id,
                ConstraintSet.END,
                -1,
                ConstraintSet.END
            )
            constraintSet.applyTo(layoutClose)
        }

        // After recreation the fragment manager restores the earlier fragment, so adding another
        // one here would stack a second GetCodeFragment in flContent.
        if (supportFragmentManager.findFragmentById(R.id.flContent) != null) return
        supportFragmentManager.beginTransaction()
            .add(R.id.flContent, GetCodeFragment.newInstance(VerifyCodeType.REGISTER.value()))
            .commit()
    }

    override fun initViewModel(vm: BaseAccountViewModel) {
    }

}
