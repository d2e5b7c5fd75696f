/*
 * Holds an anchor's income data: current and last month totals as strings, plus one item each for
 * room, reward, guard, gift and win_order income. Only the class itself can assign these fields,
 * and listData turns the category items into a typed list.
 */
package com.selreria.common.data.entitys.space

import com.selreria.common.data.enums.IncomeTypeEnum

/**
 *@output: 主播收益
 */
class AnchorIncomeRecord {


    var current_month_income: String? = null
    private set

    var room: ItemAnchorIncomeRecord? = null
    private set

    var reward: ItemAnchorIncomeRecord? = null
    private set

    var guard: ItemAnchorIncomeRecord? = null
     private set

    var gift: ItemAnchorIncomeRecord? = null
    private set

    var win_order: ItemAnchorIncomeRecord? = null
    private set

    var last_month_income: String? = null
    private set



    class ItemAnchorIncomeRecord{

        var dateType: Int? = null


        var ratio: String? = null
        private set
        var type: IncomeTypeEnum? = null

        var amount: String? = null
        private set
        var total_amount: String? = null
        private set


    }

    /**
     * Builds a new list in the order gift, reward, guard, room, win_order and skips null
     * categories, so with only gift and room set it returns two items. Each type is written onto
     * the item objects themselves.
     */
    fun listData():List<ItemAnchorIncomeRecord>{
        val itemsBeans: MutableList<ItemAnchorIncomeRecord> = ArrayList()
        gift?.type = IncomeTypeEnum.GIFT
        gift?.let { itemsBeans.add(it) }
        reward?.type = IncomeTypeEnum.REWARD
        reward?.let { itemsBeans.add(it) }
        guard?.type = IncomeTypeEnum.GUARD
        guard?.let { itemsBeans.add(it) }
        room?.type = IncomeTypeEnum.ROOM
        room?.let { itemsBeans.add(it) }
        win_order?.type = IncomeTypeEnum.WIN_ORDER
        win_order?.let { itemsBeans.add(it) }
        return itemsBeans
    }
}
