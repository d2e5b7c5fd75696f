/*
 * Rearranges the items of one bet type into a fixed four-slot order and leaves the order of the
 * bet types as given. The input objects are changed in place, and the returned list holds the same
 * objects as the input.
 */
package com.selreria.game.feature.game.bet.vm.sort

import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.bean.bet.BetTypeInfo
import com.selreria.game.bean.enums.BetTypeEnum

class KuaiLeShiFenSorter : IBetGameSorter {
    override fun sort(data: List<BetTypeInfo>): List<BetTypeInfo> {
        val list = ArrayList<BetTypeInfo>(3)
        repeat(3) { list.add(BetTypeInfo()) }

        data.forEach { item ->
            if (item.key == BetTypeEnum.DI_BA_QIU_LIANG_MIAN.value()) {
                val newItems = ArrayList<BetItemInfo>(4)
                // 顺序 大小单双
                repeat(4) { newItems.add(BetItemInfo()) }
                item.items?.forEach {
                    // A null key skips just that item. Items whose key matches none of the four
                    // are dropped. A key with no match leaves an empty BetItemInfo in its slot,
                    // and a repeated key keeps the last one.
                    when (it.key ?: return@forEach) {
                        "dibaqiuliangmian_da" -> newItems[0] = it
                        "dibaqiuliangmian_xiao" -> newItems[1] = it
                        "dibaqiuliangmian_dan" -> newItems[2] = it
                        "dibaqiuliangmian_shuang" -> newItems[3] = it
                    }
                }
                item.items = newItems
            }
        }

        list.clear()
        list.addAll(data)
        return list
    }
}
