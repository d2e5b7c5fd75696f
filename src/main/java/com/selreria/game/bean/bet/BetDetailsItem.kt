/*
 * Holds one bet item's details, where the cost and win_amount getters pass through MoneyFormat and
 * format "0" when null.
 */
package com.selreria.game.bean.bet

import com.selreria.common.utils.MoneyFormat

class BetDetailsItem {
    var cost: String? = null
        get() = MoneyFormat.format(field ?: "0")
    var game_item_key: String? = null
    var game_type: String? = null
    var odds: String? = null
    var status: String? = null
    var win_amount: String? = null
        get() = MoneyFormat.format(field ?: "0")

}
