/*
 * Describes the platform currency and builds localized ratio tips and a converted cash amount from
 * its ratio strings. The tip methods pass the raw strings into string resources, so a null ratio
 * shows as the text null. withdrawalRatio parses the withdrawal string for
 * transformWithdrawalMoneyTips.
 */
package com.selreria.common.data.entitys.config

import com.selreria.common.R
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils

class Currency {
    val symbol: String? = null
    val name: String? = null
    val icon: String? = null
    val recharge_ratio: String? = null//充值与平台的汇率
    val third_game_ratio: String? = null//第三方游戏与平台的汇率
    val withdrawal_ratio: String? = null//提现与平台的汇率

    ///充值汇率文案
    fun rechargeRatioTips(): String = ResUtils.string(R.string.common_topup_ratio, name, "$recharge_ratio")

    ///提现汇率文案
    fun withdrawalRatioTips(): String = ResUtils.string(R.string.common_withdrawal_ratio, name, "$withdrawal_ratio")

    ///游戏汇率文案
    fun gameRatioTips(): String = ResUtils.string(R.string.common_game_currency_ratio, "$third_game_ratio")

    ///提现汇率
    fun withdrawalRatio(): Double = withdrawal_ratio?.split(":")?.getOrNull(1)?.toDoubleOrNull() ?: 0.0

    ///代币兑现金额文案
    fun transformWithdrawalMoneyTips(coin: Double?): String {
        // The rate is the number after the first colon, so with "1:0.5" a value of 100 coins gives
        // 50.0; a null coin count or an unparsable ratio gives 0.0.
        val cash = withdrawalRatio().times(coin ?: 0.0)
        return "$symbol${MoneyFormat.format(cash)}"
    }
}
