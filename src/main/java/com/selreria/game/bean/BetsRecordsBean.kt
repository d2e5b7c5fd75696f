/*
 * Describes one bet record: its game, order id, cards, amounts, status and creation time.
 */
package com.selreria.game.bean

import com.selreria.common.utils.MoneyFormat

class BetsRecordsBean {

    var game_type: String? = null
    var game_number: String? = null
    var game_item_keys: String? = null
    var order_id: String? = null        // 訂單號
    var cards: List<String>? = null
    /**
     * Both amount getters format on each read and read a null field as "0", so they never return
     * null.
     */
    var win_amount: String? = null       //盈利
        get() = MoneyFormat.format(field ?: "0")
    var total_cost: String? = null       //投注
        get() = MoneyFormat.format(field ?: "0")
    var status: String? = null
    var created_at: String? = null
}
