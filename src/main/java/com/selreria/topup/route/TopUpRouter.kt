/*
 * Holds the top-up module's navigation entry points. Each function builds an ARouter postcard for
 * one of the PATH_ constants, attaches its arguments under the matching ARG_ keys, and navigates.
 * Only the offline top-up detail passes the calling Activity to navigation; the others call
 * navigation with no context. The contact screen is opened through the shared AppRouter instead of
 * a path in this module.
 */
package com.selreria.topup.route

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.selreria.common.router.AppRouter
import com.selreria.topup.entity.TopUpTunnel

object TopUpRouter {

    /**
     * 添加银行卡
     */
    fun routeAddBankCardActivity() {
        ARouter.getInstance()
            .build(PATH_ADD_BANK_CARD_ACTIVITY)
            .navigation()
    }

    /**
     * 银行卡列表
     */
    fun routeBankCardListActivity() {
        ARouter.getInstance()
            .build(PATH_BANK_CARD_LIST_ACTIVITY)
            .navigation()
    }

    /**
     * 修改交易密码
     */
    fun routeChangeTradersPwdActivity() {
        ARouter.getInstance()
            .build(PATH_CHANGE_TRADERS_PWD_ACTIVITY)
            .navigation()
    }

    /**
     * 线下充值详情
     */
    fun routeOfflineTopupInfoActivity(activity: Activity, info: TopUpTunnel?) {
        // info is a nullable TopUpTunnel, so it can only travel as a Parcelable. The destination
        // must read it back under ARG_OFFLINE_TOPUP_INFO.
        ARouter.getInstance()
            .build(PATH_OFFLINE_TOPUP_INFO_ACTIVITY)
            .withParcelable(ARG_OFFLINE_TOPUP_INFO, info)
            .navigation(activity)
    }

    /**
     * 交易成功页面
     */
    fun routeMallPayInfoActivity(title: String?, remark: String?, payUrl: String?) {
        // All three values may be null and are stored as strings under ARG_TITLE, ARG_REMARK and
        // ARG_PAY_URL, which the target screen has to read with the same keys.
        ARouter.getInstance()
            .build(PATH_MALL_PAY_INFO_ACTIVITY)
            .withString(ARG_TITLE, title)
            .withString(ARG_REMARK, remark)
            .withString(ARG_PAY_URL, payUrl)
            .navigation()
    }

    /**
     * 打开图片查看页
     */
    fun routeTopupPrePicActivity(url: String?) {
        ARouter.getInstance()
            .build(PATH_PRE_PIC_ACTIVITY)
            .withString(ARG_PIC_URL, url)
            .navigation()
    }

    /**
     * 打开联系平台
     */
    fun routeCSD() {
        AppRouter.routeCsdActivity()
    }
}
