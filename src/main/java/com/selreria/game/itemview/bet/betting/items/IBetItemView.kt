/*
 * Lets the delegate redraw any bet child view from a BetItemInfo.
 */
package com.selreria.game.itemview.bet.betting.items

import com.selreria.game.bean.bet.BetItemInfo

interface IBetItemView {

    fun bind(data: BetItemInfo)

}
