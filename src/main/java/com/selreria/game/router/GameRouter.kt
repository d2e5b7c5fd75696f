/*
 * Wraps ARouter navigation to the game screens. Each method builds a route from a PATH_ constant
 * and attaches string extras under ARG_ keys, so the target screen must read them back with the
 * same keys.
 */
package com.selreria.game.router

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter

object GameRouter {

    /**
     * 入口页面 - 让用户下注
     */
    fun routeBetMainActivity(gameType: String) {
        ARouter.getInstance().build(PATH_BETS_MAIN_ACTIVITY)
            .withString(ARG_GAME_TYPE, gameType)
            .navigation()
    }

    /**
     * 历史开奖记录
     */
    fun routeAwardHistoryActivity(gameType: String) {
        ARouter.getInstance().build(PATH_AWARD_HISTORY_ACTIVITY)
            .withString(ARG_GAME_TYPE, gameType)
            .navigation()
    }

    /**
     * 注单明细
     */
    fun routeBetRecordsDetailsActivity(orderId: String, date: String, activity: Activity? = null) {
        // Both orderId and date go in as string extras, and the optional activity is passed to
        // navigation() as its starting context.
        ARouter.getInstance().build(PATH_BETS_RECORDS_DETAILS)
            .withString(ARG_ORDER_ID, orderId)
            .withString(ARG_DATE, date)
            .navigation(activity)
    }


}
