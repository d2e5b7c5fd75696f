/*
 * Wraps the list of bet detail items for one bet.
 */
package com.selreria.game.bean.bet

class BetDetailsResponse {
    var details: List<BetDetailsItem>? = null
}
