/*
 * Contract for reordering a game's bet types, or their items, before use.
 */
package com.selreria.game.feature.game.bet.vm.sort

import com.selreria.game.bean.bet.BetTypeInfo

interface IBetGameSorter {
    fun sort(data: List<BetTypeInfo>): List<BetTypeInfo>
}
