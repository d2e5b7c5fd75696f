/*
 * Puts three bet types into fixed slots and drops the others. For two of them it also rebuilds the
 * item list in a set order. The matched input objects are changed in place.
 */
package com.selreria.game.feature.game.bet.vm.sort

import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.bean.bet.BetTypeInfo
import com.selreria.game.bean.enums.BetTypeEnum
import com.selreria.game.utils.BetHelper

class ShiYiXuanWuSorter : IBetGameSorter {
    override fun sort(data: List<BetTypeInfo>): List<BetTypeInfo> {
        val list = ArrayList<BetTypeInfo>(3)
        // 固定顺序：总和、第一球两面、全五中一
        repeat(3) { list.add(BetTypeInfo()) }
        data.forEach { item ->
            when (item.key) {
                BetTypeEnum.ZONG_HE.value() -> {
                    list[0] = item
                    // Unknown keys are dropped and missing ones leave an empty BetItemInfo, so
                    // this list is always four long.
                    val newItems = ArrayList<BetItemInfo>(4)
                    // 顺序 总大、总小、总单、总双
                    repeat(4) { newItems.add(BetItemInfo()) }
                    item.items?.forEach {
                        when (it.key ?: return@forEach) {
                            "zonghe_zongda" -> newItems[0] = it
                            "zonghe_zongxiao" -> newItems[1] = it
                            "zonghe_zongdan" -> newItems[2] = it
                            "zonghe_zongshuang" -> newItems[3] = it
                        }
                    }
                    // Copied to a read-only list before being stored on the item.
                    item.items = newItems.toList()
                }
                BetTypeEnum.DI_YI_QIU_LIANG_MIAN.value() -> list[1] = item
                BetTypeEnum.QUAN_WU_ZHONG_YI.value() -> {
                    list[2] = item
                    val newItems = ArrayList<BetItemInfo>(11)
                    // 顺序：按选号 1～11 排列
                    repeat(11) { newItems.add(BetItemInfo()) }
                    item.items?.forEach {
                        // The slot comes from the parsed number: a value of 7 lands at index 6,
                        // while 0, 12 or a non-number is skipped.
                        val i = BetHelper.parseItemValue(it.key)?.toIntOrNull() ?: return@forEach
                        if (i - 1 in 0..10) newItems[i - 1] = it
                    }
                    // A number that never appears leaves an empty placeholder in its slot.
                    item.items = newItems.toList()
                }
            }
        }
        return list
    }
}
