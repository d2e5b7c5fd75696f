/*
 * Lets the user look up an invited user by the text typed, opening with the field focused and the
 * keyboard shown. The keyboard's search action hands the text to InviteSearchViewModel. Its
 * searchResult and error LiveData then switch the page between the result group and an error
 * message.
 */
package com.selreria.main.feature.invite

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import com.selreria.common.base.BaseActivity
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.utils.MoneyFormat
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger

import kotlinx.android.synthetic.main.main_activity_invite_search.*

@Route(path = "/main/invite_search_activity")
class InviteSearchActivity : BaseVMActivity<InviteSearchViewModel>() {

    override fun style() = BaseActivity.Style.NORMAL

    override fun viewModel() = InviteSearchViewModel::class.java

    override fun layoutId() = R.layout.main_activity_invite_search

    override fun initView() {
        tvCancel.clickWithTrigger {
            finish()
        }
        // Returning true consumes the search action, and every other action, such as done or next,
        // falls through to default handling.
        editText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mViewModel.search(editText.text.toString())
                true
            } else {
                false
            }
        }
        showSoftInputFromWindow(editText)
    }

    private fun showSoftInputFromWindow(editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        // Keeps the soft keyboard open whenever the window is shown, in addition to focusing the
        // field.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    override fun initViewModel(vm: InviteSearchViewModel) {
        vm.error.observe(this){ error ->
            groupResult.visibility = View.GONE
            tvError.visibility = View.VISIBLE
            tvError.text = error
        }
        // A null result changes nothing, so the previous result or error stays on screen.
        vm.searchResult.observe(this){ user ->
            if (user != null) {
                groupResult.visibility = View.VISIBLE
                tvError.visibility = View.GONE
                tvNickname.text = user.nickname
                tvBetSum.text = MoneyFormat.format(user.bet_total_amount)
                tvConsumeSum.text = MoneyFormat.format(user.consume_total_amount)
                // Only recharge_type 2 shows yes; any other value, for example 1, shows no.
                tvTopUp.text = if(user.recharge_type == 2) getString(R.string.main_yes)
                else getString(R.string.main_no)
            }
        }
    }
}
