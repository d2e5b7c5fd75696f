/*
 * A single text box is prefilled from either the contact or the current user's nickname, depending
 * on the field extra. On confirm, the trimmed text goes to the view model's contact or nickname
 * update.
 */
package com.selreria.main.feature.user.edit

import android.widget.EditText
import com.alibaba.android.arouter.facade.annotation.Route
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.data.entitys.user.Contact
import com.selreria.common.data.enums.UserFieldEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.main.R
import com.selreria.theme.ui.widgets.NormalRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger

/**
 * Edits one field of the profile: the nickname (arg_user_field "nickname") or one contact
 * (arg_user_field "contact" with arg_contact). The page closes once the server takes the value.
 */
@Route(path = "/main/update_user_info_activity")
class UpdateUserInfoActivity : BaseVMActivity<EditInfoViewModel>() {

    // Filled from the extras by UpdateUserInfoActivity$$ARouter$$Autowired
    @JvmField
    var field: String? = null
    /**
     * The contact is read only when field is "contact".
     */
    @JvmField
    var contact: Contact? = null

    override fun layoutId() = R.layout.main_activity_update_user_info

    override fun viewModel() = EditInfoViewModel::class.java

    override fun initView() {
        val edtValue = findViewById<EditText>(R.id.edtValue)
        // Any other field value, null included, is treated as the nickname.
        if (field == UserFieldEnum.CONTACT.value()) {
            setCustomTitle(contact?.name ?: "")
            edtValue.setText(contact?.value)
        } else {
            setCustomTitle(getString(R.string.main_nickname))
            edtValue.setText(UserLiveData.get().value?.nickname)
        }
        findViewById<NormalRoundedButton>(R.id.btnConfirm).clickWithTrigger {
            // Input that is empty after trimming shows a toast and sends nothing.
            val value = edtValue.text.toString().trim()
            if (value.isEmpty()) {
                showToast(R.string.main_content_must_not_empty)
                return@clickWithTrigger
            }
            if (field == UserFieldEnum.CONTACT.value()) {
                // A contact without an id sends nothing.
                contact?.id?.let { mViewModel.updateContact(it, value) }
            } else {
                mViewModel.updateNickname(value)
            }
        }
    }

    override fun initViewModel(vm: EditInfoViewModel) {}
}
