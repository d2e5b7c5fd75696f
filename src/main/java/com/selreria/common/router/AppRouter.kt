/*
 * Wraps navigation to screens in other modules behind one object, so callers pass typed arguments
 * and each function turns them into an ARouter path plus named extras. Most functions only build
 * the path, attach extras and call navigation(). A few check state first: routeInvite sends guests
 * to login, routeCsdActivity reads the global customer-service config, and the recharge and
 * withdraw routes may show a BindDialog instead of opening their screen. The state read here comes
 * from UserLiveData, whose null value is treated as not logged in, and from Session's global and
 * domain config. Extra keys and paths must match what the target screens read, so renaming one
 * here means changing the receiver too.
 */
package com.selreria.common.router

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.selreria.common.R
import com.selreria.common.app.Session
import com.selreria.common.data.entitys.config.Advert
import com.selreria.common.data.entitys.live.LiveCategory
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.entitys.record.AccountRecord
import com.selreria.common.data.entitys.record.ThirdGameRecord
import com.selreria.common.data.entitys.user.Contact
import com.selreria.common.data.entitys.user.User
import com.selreria.common.data.enums.EnterTypeEnum
import com.selreria.common.data.enums.LoginTypeEnum
import com.selreria.common.data.enums.ManageTypeEnums
import com.selreria.common.data.enums.MatchTypeEnum
import com.selreria.common.data.enums.UserFieldEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.BuildHelper
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.theme.ui.dialog.BindDialog

/**
 * 存放大多数活动的路由
 */
object AppRouter {
    /**
     * Sends only the phone and code under arg_phone and arg_verify_code; unlike the
     * forget-password variant below, no country code is passed.
     */
    fun routeRegisterSettingPasswordActivity(phone: String, code: String) {
        ARouter.getInstance().build("/main/register_setting_password_activity")
            .withString("arg_phone", phone)
            .withString("arg_verify_code", code)
            .navigation()
    }

    /**
     * Same keys as the registration password step, plus arg_country_code, so both screens can
     * share the phone and code extras.
     */
    fun routeForgetPwdSettingPasswordActivity(countryCode: String, phone: String, code: String) {
        ARouter.getInstance().build("/main/forget_pwd_setting_password_activity")
            .withString("arg_country_code", countryCode)
            .withString("arg_phone", phone)
            .withString("arg_verify_code", code)
            .navigation()
    }

    /**
     * When the caller passes nothing, 2 is sent as arg_force_new; the target reads it as an Int,
     * so it must stay withInt.
     */
    fun routeLauncherActivity(forceNew: Int = 2) {
        ARouter.getInstance().build("/main/launcher_activity")
            .withInt("arg_force_new", forceNew)
            .navigation()
    }

    fun routeRegisterActivity() {
        ARouter.getInstance().build("/main/register_activity")
            .navigation()
    }

    /**
     * The defaults give a plain login (LOGIN enter type, login type 0, no source). The bind
     * dialogs in the recharge and withdraw routes reuse this with EnterTypeEnum.BIND and PHONE or
     * EMAIL login types. A null from is still put as an extra.
     */
    fun routeLoginActivity(
        enterType: Int = EnterTypeEnum.LOGIN.value(),
        loginType: Int = 0,
        from: String? = null
    ) {
        ARouter.getInstance().build("/main/login_activity")
            .withInt("arg_enter_type", enterType)
            .withInt("arg_login_type", loginType)
            .withString("arg_from", from)
            .navigation()
    }

    /**
     * highlight defaults to 0 and advert may be null. The recharge and withdraw routes call this
     * with 0 and their advert when they are entered from the splash screen.
     */
    fun routeMainActivity(
        highlight: Int = 0,
        advert: Advert? = null
    ) {
        ARouter.getInstance().build("/main/main_activity")
            .withInt("arg_highlight", highlight)
            .withParcelable("arg_advert", advert)
            .navigation()
    }

    /**
     * title defaults to an empty string, not null, so a caller that gives only a url still sends a
     * title extra.
     */
    fun routeBrowserActivity(url: String, title: String? = "", from: String? = null) {
        ARouter.getInstance().build("/main/browser_activity")
            .withString("arg_title", title)
            .withString("arg_url", url)
            .withString("arg_from", from)
            .navigation()
    }

    /**
     * Forwards only the url, so the browser receives title "" and a null from.
     */
    fun routeWebActivity(url: String) = routeBrowserActivity(url)

    /**
     * A null current user counts as not logged in. In that case the user gets the default login
     * screen instead, and from is not passed on.
     */
    fun routeInvite(from: String? = null) {
        if (UserLiveData.get().value == null) {
            routeLoginActivity()
        } else {
            ARouter.getInstance().build("/main/invite_activity")
                .withString("arg_from", from)
                .navigation()
        }
    }

    fun routeAnchorLiveActivity() {
        ARouter.getInstance().build("/live/anchor_live_activity")
            .navigation()
    }

    /**
     * The array is spread into a new ArrayList because withParcelableArrayList takes an ArrayList.
     * position is sent separately, so the player can start at that item of the list. The given
     * activity, when present, is the context used to start the screen.
     */
    fun routePlayerActivity(
        array: Array<LiveItem>,
        position: Int,
        categoryParams: LiveListCategoryParams,
        from: String? = null,
        activity: Activity? = null
    ) {
        ARouter.getInstance().build("/live/player_activity")
            .withInt("arg_live_position", position)
            .withParcelable("arg_live_list_category_params", categoryParams)
            .withParcelableArrayList("arg_live_list", arrayListOf(*array))
            .withString("arg_from", from)
            .navigation(activity)
    }

    /**
     * Alias kept so callers can reach customer service by either name.
     */
    fun routeCustomerService() = routeCsdActivity()

    /**
     * Nothing happens if the global config or its customer entry is null. Type 1 with belive_type
     * 2 opens the in-app screen. Otherwise an empty customer_url shows a "not online" toast, and a
     * non-empty one is opened in the browser with user data appended as query parameters.
     */
    fun routeCsdActivity() {
        Session.globalConfig?.run {
            customer?.run {
                // This check comes before the URL check, so the in-app screen opens even when
                // customer_url is empty.
                if (type == 1 && belive_type == 2) {
                    ARouter.getInstance().build("/common/csd_activity").navigation()
                    return
                }
                // Covers both null and "", so the parse below never sees an empty string.
                if (customer_url.isNullOrEmpty()) {
                    Toaster.show(R.string.common_not_online_cs)
                    return
                }
                customer_url?.run {
                    // Each upload_args item names a user value by content and the query key by
                    // field. For example, an item with content "nickname" and field "n" appends
                    // n=<current nickname>. Items with an unknown or null content add nothing.
                    Uri.parse(this)?.buildUpon()?.run {
                        upload_args?.forEach { item ->
                            item.content?.run {
                                // "level" sends the vip value and "vip" sends vip_name. "phone"
                                // sends username, and "avatar" joins publicUrl and the avatar path
                                // with "/". "device" sends BuildHelper.mode. The user-based values
                                // are read again for each item from UserLiveData.
                                when (this) {
                                    "nickname" -> appendQueryParameter(
                                        item.field,
                                        UserLiveData.get().value?.nickname
                                    )

                                    "phone" -> appendQueryParameter(
                                        item.field,
                                        UserLiveData.get().value?.username
                                    )

                                    "email" -> appendQueryParameter(
                                        item.field,
                                        UserLiveData.get().value?.email
                                    )

                                    "level" -> appendQueryParameter(
                                        item.field,
                                        UserLiveData.get().value?.vip
                                    )

                                    "vip" -> appendQueryParameter(
                                        item.field,
                                        UserLiveData.get().value?.vip_name
                                    )

                                    "avatar" -> appendQueryParameter(
                                        item.field,
                                        "${Session.domainConfig.publicUrl}/${UserLiveData.get().value?.avatar}"
                                    )

                                    "show_id" -> appendQueryParameter(
                                        item.field,
                                        UserLiveData.get().value?.show_id
                                    )

                                    "device" -> appendQueryParameter(
                                        item.field,
                                        BuildHelper.mode
                                    )
                                }
                            }
                        }
                        // Runs after all parameters are appended, so the built URL includes every
                        // matched item. The title is the localized online-service string.
                        routeBrowserActivity(build().toString(), ResUtils.string(R.string.common_online_cs))
                    }
                }
            }
        }
    }

    /**
     * Title and content are sent as given, including null, under arg_title and arg_content.
     */
    fun routeRichTextActivity(title: String?, content: String?, from: String? = null) {
        ARouter.getInstance().build("/common/rich_text_activity")
            .withString("arg_title", title)
            .withString("arg_content", content)
            .withString("arg_from", from)
            .navigation()
    }

    fun routeSettingActivity() {
        ARouter.getInstance().build("/main/setting_activity").navigation()
    }

    /**
     * Navigates from the supplied activity rather than a default context.
     */
    fun routeEditInfoActivity(activity: Activity) {
        ARouter.getInstance().build("/main/edit_info_activity").navigation(activity)
    }

    /**
     * The field enum is sent as its string value, and contact is an optional parcelable.
     */
    fun routeUpdateUserInfoActivity(field: UserFieldEnum, contact: Contact? = null) {
        ARouter.getInstance().build("/main/update_user_info_activity")
            .withString("arg_user_field", field.value())
            .withParcelable("arg_contact", contact)
            .navigation()
    }

    fun routeMyGuarderActivity() {
        ARouter.getInstance().build("/main/my_guarder_activity").navigation()
    }

    fun routeMyFollowActivity() {
        ARouter.getInstance().build("/main/my_follow_activity").navigation()
    }

    fun routeHelperCenterActivity() {
        ARouter.getInstance().build("/main/my_help_center_activity").navigation()
    }

    /**
     * Same arg_title and arg_content keys as the rich-text screen, but without a source.
     */
    fun routeHelpContentActivity(title: String?, content: String?) {
        ARouter.getInstance().build("/main/my_help_content_activity")
            .withString("arg_title", title)
            .withString("arg_content", content)
            .navigation()
    }

    fun routeMessageActivity() {
        ARouter.getInstance().build("/main/message_activity").navigation()
    }

    /**
     * showId is sent under arg_show_id next to the title shown on the dialogue screen.
     */
    fun routeDialogueMessageActivity(title:String,showId: String) {
        ARouter.getInstance().build("/main/dialogue_message_activity")
            .withString("arg_title", title)
            .withString("arg_show_id", showId)
            .navigation()
    }

    fun routeMyLevelActivity(from: String? = null) {
        ARouter.getInstance().build("/main/my_level_activity").withString("arg_from", from).navigation()
    }

    fun routeAccountRecordActivity() {
        ARouter.getInstance().build("/main/account_record_activity").navigation()
    }

    fun routeInviteStatisticsActivity(from: String? = null) {
        ARouter.getInstance().build("/main/invite_statistics_activity").withString("arg_from", from).navigation()
    }

    fun routeRoomManagerActivity() {
        ARouter.getInstance().build("/main/room_manager_activity").navigation()
    }

    fun routeInviteSearchActivity() {
        ARouter.getInstance().build("/main/invite_search_activity").navigation()
    }

    /**
     * The whole User is passed as a parcelable under arg_user.
     */
    fun routeAnchorRoomManageActivity(user: User) {
        ARouter.getInstance().build("/main/anchor_room_manage_activity")
            .withParcelable("arg_user", user)
            .navigation()
    }

    fun routeChangePwdActivity() {
        ARouter.getInstance().build("/main/change_pwd_activity").navigation()
    }

    fun routeAnchorSpaceActivity() {
        ARouter.getInstance().build("/main/anchor_space_activity").navigation()
    }

    /**
     * The enum is sent as its Int value under arg_manage_type.
     */
    fun routeMyLiveRoomManageActivity(type: ManageTypeEnums) {
        ARouter.getInstance().build("/main/my_live_room_manage_activity")
            .withInt("arg_manage_type", type.value())
            .navigation()
    }

    /**
     * The record travels as a parcelable, so the details screen needs no further lookup key from
     * here.
     */
    fun routeAccountRecordDetailsActivity(record: AccountRecord) {
        ARouter.getInstance().build("/main/account_record_details_activity")
            .withParcelable("arg_account_record", record)
            .navigation()
    }

    fun routeForgetPwdActivity() {
        ARouter.getInstance().build("/main/forget_pwd_activity")
            .navigation()
    }

    fun routeAnnouncementListActivity() {
        ARouter.getInstance().build("/main/announcement_list_activity")
            .navigation()
    }

    /**
     * content is required here, not nullable like the other content arguments.
     */
    fun routeAccountExceptionActivity(content: String) {
        ARouter.getInstance().build("/main/account_exception_activity")
            .withString("arg_content", content)
            .navigation()
    }

    fun routeInputVerifyCodeActivity(
        countryCode: String,
        phone: String,
        type: Int,
        second: Long
    ) {
        // The countdown (second) is sent as a Long and the code type as an Int, so the receiver
        // must read them with matching types.
        ARouter.getInstance().build("/main/input_verify_code_activity")
            .withString("arg_country_code", countryCode)
            .withString("arg_phone", phone)
            .withInt("arg_verify_code_type", type)
            .withLong("arg_count_down", second)
            .navigation()
    }

    /**
     * Uses the same key types as the phone code screen: the code type as an Int and arg_count_down
     * as a Long.
     */
    fun routeInputEmailCodeActivity(
        email: String,
        verifyCodeType: Int,
        countDown: Long
    ) {
        ARouter.getInstance().build("/main/input_email_code_activity")
            .withString("arg_email", email)
            .withInt("arg_verify_code_type", verifyCodeType)
            .withLong("arg_count_down", countDown)
            .navigation()
    }

    /**
     * This path is in the live group, unlike the other message screens in main.
     */
    fun routeSystemMessageActivity() {
        ARouter.getInstance().build("/live/system_message_Activity").navigation()
    }

    /** 跳转投注记录*/
    fun routeBettingRecordActivity(bettingRecordType: Int = 1) {
        // Type 1 is sent when the caller gives none.
        ARouter.getInstance().build("/betting/betting_record_activity")
                .withInt("arg_betting_record_type", bettingRecordType).navigation()
    }

    /** 直播记录*/
    fun routeLiveRecordDetailsActivity(liveId: String) {
        // Only the live id is passed; the details screen receives nothing else from here.
        ARouter.getInstance().build("/main/live_record_details_activity")
                .withString("arg_live_id", liveId)
                .navigation()
    }

    /** 系统维护*/
    fun routeSysMaintenanceActivity(){
        ARouter.getInstance().build("/main/sys_maintenance_activity").navigation()
    }

    /** 排行榜*/
    fun routeRankActivity(){
        ARouter.getInstance().build("/main/rank_activity")
                .navigation()
    }

    /** 投注首页 */
    fun routeBetMainActivity(
        activityName: String = "bet_main",
        jumpTarget: String = "sport_soccer",
        matchTypeEnum: String = MatchTypeEnum.ROLLING.value()
    ) {
        // The defaults open the bet home with target "sport_soccer" and the ROLLING match type,
        // sent as strings.
        ARouter.getInstance().build("/betting/betting_main_activity")
                .withString("arg_activity_name", activityName)
                .withString("arg_jump_target", jumpTarget)
                .withString("arg_jump_match_type", matchTypeEnum)
                .navigation()
    }

    /** 游戏搜索 */
    fun routeGameSearchActivity(activityName: String) {
        // activityName is required here, while routeBetMainActivity has a default for it.
        ARouter.getInstance().build("/betting/betting_game_search_activity")
                .withString("arg_activity_name", activityName)
                .navigation()
    }

    /** 直播列表 */
    fun routeLiveListActivity(liveCategory: LiveCategory) {
        // The whole category travels as a parcelable.
        ARouter.getInstance().build("/live/live_list_activity")
                .withParcelable("arg_live_category", liveCategory)
                .navigation()
    }

    /** 投注帮助中心 */
    fun routeBettingHelpCenterActivity() {
        ARouter.getInstance().build("/betting/betting_help_activity").navigation() }

    /** 三方游戏-上下分 */
    fun routeThirdGameScoreExchange(platform: String?) {
        // platform may be null and is still sent under arg_game_platform.
        ARouter.getInstance().build("/third_game/score_exchange_activity")
                .withString("arg_game_platform", platform)
                .navigation()
    }

    /** 三方游戏记录列表 */
    fun routeThirdGameRecordListActivity(platform: String?,title: String?,date: String?) {
        // All three values are nullable strings, sent as given.
        ARouter.getInstance().build("/betting/third_game_list_record_activity")
                .withString("arg_game_platform", platform)
                .withString("arg_title", title)
                .withString("arg_date", date)
                .navigation()
    }

    /** 三方游戏记录详情 */
    fun routeThirdGameRecordDetailsActivity(data: ThirdGameRecord?) {
        // A null record is still put under arg_third_game_record.
        ARouter.getInstance().build("/betting/third_game_details_record_activity")
                .withParcelable("arg_third_game_record", data)
                .navigation()
    }

    /** 跳转游戏 */
    fun routeThirdGameWeb(platform: String?,url: String?){
        // The game URL goes as arg_game_url together with the platform, both nullable.
        ARouter.getInstance().build("/third_game/web_game_activity")
                .withString("arg_game_platform", platform)
                .withString("arg_game_url", url)
                .navigation()
    }

    /** 存款 */
    fun routeRechargeActivity(
        childFragmentManager: FragmentManager,
        activity: Activity? = null,
        from: String? = null,
        advert: Advert? = null,
        showNotice: Boolean = false,
        // The main screen's entries (action centre, Mine) ask for the notice under these names.
        isFullScreen: Boolean = showNotice,
        isMine: Boolean = isFullScreen
    ) {
        // The bind check only runs when isMine is true, and both flags must equal 2. By default
        // isMine follows isFullScreen, which follows showNotice, so a call that sets only
        // showNotice = true turns it on. If the user is null, the comparison fails and the top-up
        // screen opens directly.
        if (UserLiveData.get().value?.phone_is_binded == 2 && UserLiveData.get().value?.email_is_binded == 2 && isMine) {
            // When called from the splash screen, the user goes to the main screen with the
            // advert, and no dialog is shown.
            if (from == "/main/splash_activity") {
                routeMainActivity(
                    0,
                    advert
                )
                return
            }
            // Any mode other than PHONE, or a null global config, puts bind-phone on the positive
            // button. The PHONE mode swaps the two buttons below. In both dialogs, skip opens
            // top-up with only arg_from, without the flags used further down.
            if (Session.globalConfig?.priority_login_mode != LoginTypeEnum.PHONE.value()) {
                BindDialog(
                    content = ResUtils.string(R.string.common_unbind_email),
                    positiveText = ResUtils.string(R.string.common_bind_phone),
                    negativeConText = ResUtils.string(R.string.common_bind_email),
                    otherConText = ResUtils.string(R.string.common_skip),
                    positiveCallback = {
                        it.dismiss()
                        routeLoginActivity(
                            EnterTypeEnum.BIND.value(),
                            LoginTypeEnum.PHONE.value()
                        )
                    },
                    negativeCallback = {
                        it.dismiss()
                        routeLoginActivity(
                            EnterTypeEnum.BIND.value(),
                            LoginTypeEnum.EMAIL.value()
                        )
                    },
                    otherCallback= {
                            it.dismiss()
                        ARouter.getInstance().build("/topup/topup_activity").withString("arg_from", from).navigation()
                    },
                    showOther = true
                ).show(childFragmentManager, "")
                return
            }
            BindDialog(
                content = ResUtils.string(R.string.common_unbind_phone),
                positiveText = ResUtils.string(R.string.common_bind_email),
                negativeConText = ResUtils.string(R.string.common_bind_phone),
                otherConText = ResUtils.string(R.string.common_skip),
                positiveCallback = {
                    it.dismiss()
                    routeLoginActivity(
                        EnterTypeEnum.BIND.value(),
                        LoginTypeEnum.EMAIL.value()
                    )
                },
                negativeCallback = {
                    it.dismiss()
                    routeLoginActivity(
                        EnterTypeEnum.BIND.value(),
                        LoginTypeEnum.PHONE.value()
                    )
                },
                otherCallback= {
                    it.dismiss()
                    ARouter.getInstance().build("/topup/topup_activity").withString("arg_from", from).navigation()
                },
                showOther = true
            ).show(childFragmentManager, "")
            return
        }
        // NO_USER_ACTION is always set. NEW_TASK is added when no activity is given, because
        // Android requires it when an activity is started from a non-activity context.
        var flag = Intent.FLAG_ACTIVITY_NO_USER_ACTION
        if (activity == null)
            flag = flag or Intent.FLAG_ACTIVITY_NEW_TASK
        ARouter.getInstance().build("/topup/topup_activity")
            .withFlags(flag)
            .withString("arg_from", from)
            .navigation(activity)
    }

    /** 提现 */
    fun routeWithdrawActivity(
        childFragmentManager: FragmentManager,
        from: String? = null,
        activity: Activity? = null,
        advert: Advert? = null
    ) {
        // Unlike recharge, this bind check has no isMine switch, so it runs for every caller whose
        // user has both flags equal to 2.
        if (UserLiveData.get().value?.phone_is_binded == 2 && UserLiveData.get().value?.email_is_binded == 2) {
            if (from == "/main/splash_activity") {
                routeMainActivity(
                    0,
                    advert
                )
                return
            }
            // Same button order rule as recharge, but showOther is false, so no skip button is
            // shown. The user can only bind or close the dialog, and withdraw never opens from
            // here.
            if (Session.globalConfig?.priority_login_mode != LoginTypeEnum.PHONE.value()) {
                BindDialog(
                    content = ResUtils.string(R.string.common_unbind_notice),
                    positiveText = ResUtils.string(R.string.common_bind_phone),
                    negativeConText = ResUtils.string(R.string.common_bind_email),
                    otherConText = ResUtils.string(R.string.theme_cancel),
                    positiveCallback = {
                        it.dismiss()
                        routeLoginActivity(
                            EnterTypeEnum.BIND.value(),
                            LoginTypeEnum.PHONE.value()
                        )
                    },
                    negativeCallback = {
                        it.dismiss()
                        routeLoginActivity(
                            EnterTypeEnum.BIND.value(),
                            LoginTypeEnum.EMAIL.value()
                        )
                    },
                    showOther = false
                ).show(childFragmentManager, "")
                return
            }
            BindDialog(
                content = ResUtils.string(R.string.common_unbind_notice),
                positiveText = ResUtils.string(R.string.common_bind_email),
                negativeConText = ResUtils.string(R.string.common_bind_phone),
                otherConText = ResUtils.string(R.string.theme_cancel),
                positiveCallback = {
                    it.dismiss()
                    routeLoginActivity(
                        EnterTypeEnum.BIND.value(),
                        LoginTypeEnum.EMAIL.value()
                    )
                },
                negativeCallback = {
                    it.dismiss()
                    routeLoginActivity(
                        EnterTypeEnum.BIND.value(),
                        LoginTypeEnum.PHONE.value()
                    )
                },
                showOther = false
            ).show(childFragmentManager, "")
            return
        }

        // Reached when the user is null or either flag is not 2. It uses navigation() without
        // flags.
        ARouter.getInstance().build("/topup/withdraw_activity")
            .withString("arg_from", from)
            .navigation()
    }
    /**
     * Opens the same withdraw path with no bind check and no arg_from, starting from the given
     * activity when one is passed.
     */
    fun routeAnchorWithdrawActivity(activity: Activity? = null) {
        ARouter.getInstance().build("/topup/withdraw_activity")
            .navigation(activity)
    }
}
