/*
 * Shows the signed-in user's profile rows and sends each row to the screen or dialog that edits
 * it. All row content is drawn from UserLiveData, so every user emission repaints every row and
 * rebuilds the contact list, while the bank-card row follows the view model's cardNum. onResume
 * asks the view model to refresh the user, so edits made on pushed screens show up on return.
 * Avatar changes go through the inherited image-picking flow, configured here for a square crop,
 * and end in onResultImage, which hands the Uri to updateAvatar.
 */
package com.selreria.main.feature.user.edit

import com.alibaba.android.arouter.facade.annotation.Route
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.data.enums.EnterTypeEnum
import com.selreria.common.data.enums.LoginTypeEnum
import com.selreria.common.data.enums.UserFieldEnum
import com.selreria.common.image.ImageLoader
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SystemHelper
import com.selreria.common.utils.Toaster
import com.selreria.main.R
import com.selreria.main.ui.dialog.ChangeSexDialogFragment
import com.selreria.theme.ui.widgets.NormalNavigationBar
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.route.TopUpRouter
import com.scwang.smart.refresh.layout.util.SmartUtil
import kotlinx.android.synthetic.main.main_activity_edit_info.*

/**
 * 资料编辑页面
 */
@Route(path = "/main/edit_info_activity")
class EditInfoActivity : BaseVMActivity<EditInfoViewModel>() , View.OnClickListener {

    override fun viewModel() = EditInfoViewModel::class.java

    override fun layoutId() = R.layout.main_activity_edit_info

    // Only these four rows use the activity as listener and are dispatched by view id in onClick;
    // phone, email, ID and contact rows get their click blocks inside the user observer instead.
    override fun initView() {
        setCustomTitle(ResUtils.string(R.string.lib_live_edit_info))
        navAvatar.setOnClickListener(this)
        navGender.setOnClickListener(this)
        navNickname.setOnClickListener(this)
        navBankCard.setOnClickListener(this)
    }

    // Across these rows, primary color marks a field still needing action (unbound, unset,
    // unwritten) and tertiary color marks a filled one. Each branch sets both text and color
    // because rows are reused across emissions and would otherwise keep the previous state's
    // color.
    override fun initViewModel(vm: EditInfoViewModel) {
        UserLiveData.get().observe(this) { user ->
            if (null != user) {
                ImageLoader.loadCircleCrop(user.avatar, navAvatar.getEndImageView())
                navRealName.getDescriptionTextView().text = user.real_name
                // 手机号(绑定, 未绑定)
                navPhoneNum.getDescriptionTextView().apply {
                    // Only an exact 1 counts as bound; null, 0 or any other value shows the
                    // not-bound text and routes to the login screen in BIND mode with the PHONE
                    // type. The bound branch shows username and passes an empty click block.
                    if (user.phone_is_binded == null || user.phone_is_binded != 1) {
                        text = getString(R.string.main_not_bind)
                        setTextColor(ResUtils.color(R.color.theme_colorPrimary))
                        clickWithTrigger {
                            AppRouter.routeLoginActivity(EnterTypeEnum.BIND.value(), LoginTypeEnum.PHONE.value())
                        }
                    } else {
                        text = user.username
                        setTextColor(ResUtils.color(R.color.theme_textColorTertiary))
                        clickWithTrigger { }
                    }
                }
                // 邮箱(绑定, 未绑定)
                navEmail.getDescriptionTextView().apply {
                    // Same rule as the phone row: only email_is_binded == 1 shows the address;
                    // anything else routes to the login screen in BIND mode with the EMAIL type.
                    if (user.email_is_binded == null || user.email_is_binded != 1) {
                        text = getString(R.string.main_not_bind)
                        setTextColor(ResUtils.color(R.color.theme_colorPrimary))
                        clickWithTrigger {
                            AppRouter.routeLoginActivity(EnterTypeEnum.BIND.value(), LoginTypeEnum.EMAIL.value())
                        }
                    } else {
                        text = user.email
                        setTextColor(ResUtils.color(R.color.theme_textColorTertiary))
                        clickWithTrigger { }
                    }
                }
                // VIP等级
                navVip.getDescriptionTextView().text = user.vip_name
                navVip.getDescriptionTextView().setTextColor(ResUtils.color(R.color.theme_colorPrimary))
                // ID号
                navId.getDescriptionTextView().text = SpannableString(user.show_id).apply {
                    setSpan(UnderlineSpan(), 0, length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                navId.clickWithTrigger {
                    SystemHelper.copyToClipboard(this, user.show_id)
                    Toaster.show(R.string.common_id_copyed)
                }
                // 性别
                navGender.getDescriptionTextView().apply {
                    // 1 maps to man and 2 to woman; any other value, such as 0, falls to not-set
                    // in primary color.
                    when (user.sex) {
                        1 -> { // 男
                            text = getString(R.string.main_man)
                            setTextColor(ResUtils.color(R.color.theme_textColorTertiary))
                        }
                        2 -> { // 女
                            text = getString(R.string.main_woman)
                            setTextColor(ResUtils.color(R.color.theme_textColorTertiary))
                        }
                        else -> { // 未填写
                            text = getString(R.string.main_not_setting)
                            setTextColor(ResUtils.color(R.color.theme_colorPrimary))
                        }
                    }
                }
                // 昵称
                navNickname.getDescriptionTextView().apply {
                    if (user.nickname.isNullOrEmpty()) {
                        // 未填写
                        text = getString(R.string.main_not_write)
                        setTextColor(ResUtils.color(R.color.theme_colorPrimary))
                    } else {
                        // 已填写
                        text = user.nickname
                        setTextColor(ResUtils.color(R.color.theme_textColorTertiary))
                    }
                }
                // Clearing first is needed because this block runs on every user emission; without
                // it each refresh would append another copy of every contact. Each contact adds a
                // full-width divider 1dp high, then a full-width, wrap-height row, so two contacts
                // give four children: divider, row, divider, row. A null contacts list leaves the
                // container empty.
                llContact.removeAllViews()
                user.contacts?.forEach { contact ->
                    llContact.addView(
                        LayoutInflater.from(this).inflate(R.layout.theme_divider, null, false), -1, SmartUtil.dp2px(1f)
                    )
                    llContact.addView(NormalNavigationBar(this).apply {
                        getTitleTextView().text = contact.name
                        if(contact.value.isNullOrEmpty()){
                            getDescriptionTextView().text = getString(R.string.main_not_setting)
                            getDescriptionTextView().setTextColor(ResUtils.color(R.color.theme_colorPrimary))
                        }else{
                            getDescriptionTextView().text = contact.value
                            getDescriptionTextView().setTextColor(ResUtils.color(R.color.theme_textColorTertiary))
                        }
                        clickWithTrigger {
                            AppRouter.routeUpdateUserInfoActivity(UserFieldEnum.CONTACT, contact)
                        }
                    }, -1, -2)
                }
                // 昵称只有一次修改机会, 修改过后去掉右侧图标
                if (user.nickname_changed_times > 0) navNickname.getDescriptionTextView()
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
        vm.cardNum.observe(this) {
            navBankCard.getDescriptionTextView().apply {
                // Null, zero or a negative count shows the add-now prompt; a positive count such
                // as 3 is passed as the string "3" into main_added_num_card.
                if (it?.takeIf { it > 0 } != null) {
                    text = getString(R.string.main_added_num_card, it.toString())
                    setTextColor(ResUtils.color(R.color.theme_textColorTertiary))
                } else {
                    text = getString(R.string.main_immediately_add)
                    setTextColor(ResUtils.color(R.color.theme_colorPrimary))
                }
            }
        }
    }

    // Refreshing on every resume picks up changes from the edit, bind, bank-card and sex screens
    // opened from here.
    override fun onResume() {
        super.onResume()
        mViewModel.updateUserInfo()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.navAvatar -> {
                // 头像
                showGetImageDialog()
            }
            R.id.navGender -> {
                // 性别
                ChangeSexDialogFragment().show(supportFragmentManager, "")
            }
            // Navigation happens only when a user is loaded and nickname_changed_times is exactly
            // 0; once the count is above 0 a tap does nothing, which matches the observer removing
            // the row's arrow icon.
            R.id.navNickname -> {
                // 昵称
                UserLiveData.get().value?.takeIf { it.nickname_changed_times == 0 }
                    ?.let {
                        AppRouter.routeUpdateUserInfoActivity(UserFieldEnum.NICKNAME)
                    }
            }
            R.id.navBankCard ->{
                TopUpRouter.routeBankCardListActivity()
            }
        }
    }

    // Receives the image the inherited flow picked and cropped; the displayed avatar changes only
    // when UserLiveData later emits a user with the new avatar.
    override fun onResultImage(uri: Uri) {
        mViewModel.updateAvatar(uri)
    }

    override fun getImagePermsDialogMsg() = getString(R.string.main_dialog_msg_avatar_perms_tips)

    // Cropping is switched on here, and aspectX and aspectY of 1 and 1 ask for a square, which
    // suits the circle-crop avatar display.
    override fun needCropPhoto() = true

    override fun aspectX() = 1

    override fun aspectY() = 1
}
