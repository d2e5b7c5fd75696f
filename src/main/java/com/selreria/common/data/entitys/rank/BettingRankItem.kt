/*
 * RankItem subclass adding total bet, winnings and win probability, all as strings.
 */
package com.selreria.common.data.entitys.rank

class BettingRankItem : RankItem() {
    var all_num: String? = null // 下注总金额
    var win_num: String? = null // 获胜金额
    var winning_probability: String? = null // 获胜概率
}
