/*
 * Holds one bet order's fields and its list of detail items, where the total_cost and win_amount
 * getters always return MoneyFormat output and format "0" when the stored value is null.
 */
package com.selreria.game.bean.bet

import com.selreria.common.utils.MoneyFormat

class BetDetailsInfo {
    var created_at: String? = null
    var order_id: String? = null
    var cards: List<String>? = null

    var details: List<BetDetailsItem>? = null
    var game_number: String? = null
    var game_sub: String? = null
    var game_type: String? = null
    var status: String? = null
    var total_cost: String? = null
        get() = MoneyFormat.format(field ?: "0")
    var win_amount: String? = null
        get() = MoneyFormat.format(field ?: "0")

}
