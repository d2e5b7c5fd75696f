/*
 * Screen for adding a bank card. The user enters a real name and card number and picks the issuing
 * bank from a dialog. Confirm asks the view model to validate, then opens a password dialog whose
 * callback submits the card. The view model's LiveData drives the rest: prefilling the name,
 * opening the bank picker, routing errors and closing the screen on success.
 */
package com.selreria.topup.feature.bank

import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.data.entitys.RESPONSE_CODE_WITHDRAW_PWD_ERROR
import com.selreria.common.http.ApiException
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.selreria.topup.entity.IssuingBank
import com.selreria.topup.entity.TopupUserInfo
import com.selreria.topup.ui.BankPickerDialogFragment
import com.selreria.topup.ui.InputPwdDialogFragment
import kotlinx.android.synthetic.main.topup_activity_add_bank_card.*

/**
 * 银行卡添加
 */
@Route(path = "/topup/add_bank_card_activity")
class AddBankCardActivity : BaseVMActivity<AddBankCardViewModel>() {

    override fun viewModel(): Class<AddBankCardViewModel> = AddBankCardViewModel::class.java

    override fun layoutId() = R.layout.topup_activity_add_bank_card

    override fun initView() {
        setCustomTitle(getString(R.string.topup_add_bank_card))

        // 发卡行列表点击
        tvIssuingBank.clickWithTrigger {
            // This only requests the list; the picker opens from the bankCardOption observer.
            mViewModel.getBankCardOption2()
        }

        // 确认添加银行卡
        btnConfirm.clickWithTrigger {
            // bankId stays null until a bank is picked. A false result stops here without opening
            // the password dialog.
            val enable = mViewModel.enableAddBankCard(
                realName = edtRealName.text.toString(),
                bankCardNo = edtBankCardNo.text.toString(),
                bankId = mCurrentIssuingBank?.id
            )
            if (!enable) {
                return@clickWithTrigger
            }
            // A new dialog is built on each confirm and kept in the field so the error and success
            // observers can reach it. The form fields are read again when the password arrives.
            mInputPwdDialogFragment = InputPwdDialogFragment { pwd ->
                mViewModel.addBankCard(
                    edtRealName.text.toString(),
                    edtBankCardNo.text.toString(),
                    mCurrentIssuingBank?.id.orEmpty(),
                    pwd
                )
            }
            mInputPwdDialogFragment?.show(supportFragmentManager, "")
        }


    }

    // Set only by the bank picker callback.
    private var mCurrentIssuingBank: IssuingBank? = null
    // Null before the first confirm, so the observers' ?. calls do nothing then.
    private var mInputPwdDialogFragment: InputPwdDialogFragment? = null
    override fun initViewModel(vm: AddBankCardViewModel) {
        // 检查用户信息
        vm.getTopUpUserInfo()
        vm.userInfo.observe(this, Observer<TopupUserInfo?> {
            it?.apply {
                // A missing name leaves the field editable, while a known name is filled in and
                // locked.
                if (real_name.isNullOrEmpty()) {
                    return@apply
                }
                edtRealName.setText(real_name)
                edtRealName.isEnabled = false
            }
        })

        vm.bankCardOption.observe(this, Observer {
            // An empty list shows a no-data toast instead of an empty picker.
            if (it.isEmpty()) {
                Toaster.show(R.string.theme_no_data)
            } else {
                BankPickerDialogFragment(
                    it
                ) { bank ->
                    mCurrentIssuingBank = bank
                    // bank may be null, in which case the label shows empty text.
                    tvIssuingBank.setTextColor(ResUtils.color(R.color.topup_textColorPrimary))
                    tvIssuingBank.text = bank?.name
                }.show(supportFragmentManager, "")
            }
        })


        vm.addError.observe(this, Observer {
            // Errors without a message are dropped silently.
            val errorStr = it.message ?: return@Observer
            // Wrong-password API errors are shown inside the open password dialog so the user can
            // retry; all other errors become a toast.
            if (it is ApiException && RESPONSE_CODE_WITHDRAW_PWD_ERROR == it.code) {
                mInputPwdDialogFragment?.showError(errorStr)
            } else {
                showToast(errorStr)
            }
        })

        vm.addSuccess.observe(this, Observer {
            showToast(R.string.topup_add_bank_card_success)
            mInputPwdDialogFragment?.dismiss()
            finish()
        })
    }

}
