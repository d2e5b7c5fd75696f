/*
 * Routes a configured jump to an app screen through AppRouter. jumpType chooses among opening an
 * http link in the browser screen, showing rich text, or an in-app route. For an in-app route,
 * getUrl's result from linkUrl is compared with AppJumpEnum values. In-app targets need a non-null
 * UserLiveData value and send the user to the main screen otherwise; recharge, game and VIP do
 * nothing at all in the anchor version. Whenever a route is taken the calling activity is
 * finished; if nothing matches, nothing happens.
 */
package com.selreria.common.utils

import android.app.Activity

import androidx.fragment.app.FragmentManager

import com.selreria.common.app.Session
import com.selreria.common.data.entitys.config.Advert
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.enums.AppJumpEnum
import com.selreria.common.data.enums.JumpTypeEnum
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.extension.getUrl
import com.selreria.common.extension.getUrlParams
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter

object JumpUtil {

    fun jump(
        jumpType: Int?,
        title: String?,
        linkUrl: String?,
        content: String?,
        fragmentManager: FragmentManager,
        activity: Activity? = null,
        advert: Advert? = null
    ) {
        // With an advert the splash path is passed to every route, otherwise an empty path.
        val path = if (advert != null) "/main/splash_activity" else ""
        if (jumpType == JumpTypeEnum.LINK.value()) {
            // Null or non-http links are ignored, and the activity is not finished.
            if (linkUrl != null && linkUrl.startsWith("http")) {
                AppRouter.routeBrowserActivity(linkUrl, title, path)
                activity?.finish()
            }
        } else if (jumpType == JumpTypeEnum.RICH_TEXT.value()) {
            AppRouter.routeRichTextActivity(title, content, path)
            activity?.finish()
        } else if (jumpType == JumpTypeEnum.APP_ROUTER.value()) {
            // A null linkUrl yields a null url that matches none of the branches below.
            val url = linkUrl?.getUrl()
            if (url == AppJumpEnum.LIVE.value()) {
                // 单人直播间
                if (UserLiveData.get().value == null) {
                    AppRouter.routeMainActivity()
                } else {
                    // The room id comes from the "id" query parameter and may be null; it is
                    // wrapped in a one-item array opened at index 0 under the SINGLE category.
                    val roomId = linkUrl?.getUrlParams()?.get("id")
                    AppRouter.routePlayerActivity(
                        arrayOf(LiveItem().apply { this.live_id = roomId }),
                        0,
                        LiveListCategoryParams(categoryId = LiveCategoryIdEnums.SINGLE.value()),
                        path,
                        activity
                    )
                }
                activity?.finish()
            }
            // 充值
            else if (url == AppJumpEnum.RECHARGE.value()) {
                // In the anchor version recharge does nothing, and the activity is not finished.
                if (!Session.isAnchorVersion()) {
                    if (UserLiveData.get().value == null) {
                        AppRouter.routeMainActivity()
                    } else {
                        AppRouter.routeRechargeActivity(
                            fragmentManager,
                            activity,
                            path,
                            advert
                        )
                    }
                    activity?.finish()
                }
            }
            // 游戏
            else if (url == AppJumpEnum.GAME.value()) {
                if (!Session.isAnchorVersion()) {
                    if (UserLiveData.get().value == null) {
                        AppRouter.routeMainActivity()
                    } else {
                        // Logged-in users get routeMainActivity(2); logged-out users get the plain
                        // main screen.
                        AppRouter.routeMainActivity(2)
                    }
                    activity?.finish()
                }
            }
            // 提现(会员版提现和主播版提现)
            else if (url == AppJumpEnum.WITHDRAW.value()) {
                // Withdraw works in both versions, with the anchor version getting its own
                // withdraw screen.
                if (UserLiveData.get().value == null) {
                    AppRouter.routeMainActivity()
                } else {
                    if (Session.isAnchorVersion()) {
                        AppRouter.routeAnchorWithdrawActivity(activity)
                    } else {
                        AppRouter.routeWithdrawActivity(fragmentManager, path, activity, advert)
                    }
                }
                activity?.finish()
            }
            //vip
            else if (url == AppJumpEnum.VIP.value()) {
                if (!Session.isAnchorVersion()) {
                    if (UserLiveData.get().value == null) {
                        AppRouter.routeMainActivity()
                    } else {
                        AppRouter.routeMyLevelActivity(path)
                    }
                    activity?.finish()
                }
            }
            // 推广收益
            else if (url == AppJumpEnum.EXTENSION.value()) {
                // Extension and invite statistics need only a logged-in user, in either version.
                if (UserLiveData.get().value == null) {
                    AppRouter.routeMainActivity()
                } else {
                    AppRouter.routeInvite(path)
                }
                activity?.finish()
            }
            // 推广统计
            else if (url == AppJumpEnum.INVITE.value()) {
                if (UserLiveData.get().value == null) {
                    AppRouter.routeMainActivity()
                } else {
                    AppRouter.routeInviteStatisticsActivity(path)
                }
                activity?.finish()
            }
        }
    }

}
