/*
 * Picks three special-number bet types out of the input into fixed slots and drops every other
 * type.
 */
package com.selreria.game.feature.game.bet.vm.sort

import com.selreria.game.bean.bet.BetTypeInfo
import com.selreria.game.bean.enums.BetTypeEnum

class LiuHeCaiSorter : IBetGameSorter {
    override fun sort(data: List<BetTypeInfo>): List<BetTypeInfo> {
        val list = ArrayList<BetTypeInfo>(3)
        // 固定顺序：特码两面、特码生肖、特码色波
        repeat(3) { list.add(BetTypeInfo()) }

        // A type absent from the input leaves an empty BetTypeInfo in its slot, and on a repeated
        // key the last one wins.
        data.forEach { item ->
            when (item.key) {
                BetTypeEnum.TE_MA_LIANG_MIAN.value() -> list[0] = item
                BetTypeEnum.TE_MA_SHENG_XIAO.value() -> list[1] = item
                BetTypeEnum.TE_MA_SE_BO.value() -> list[2] = item
            }
        }

        return list
    }
}
