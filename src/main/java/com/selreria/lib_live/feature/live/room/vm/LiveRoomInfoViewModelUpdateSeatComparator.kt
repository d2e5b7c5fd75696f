/*
 * Sorts LiveSeatUser elements by recharge_amount, highest first, because o2 goes into
 * compareValues before o1. Any other element type throws ClassCastException.
 */
package com.selreria.lib_live.feature.live.room.vm

import com.selreria.common.data.entitys.user.LiveSeatUser

/**
 * 按照充值金额倒序排序
 *
 */


class LiveRoomInfoViewModelUpdateSeatComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o2 as LiveSeatUser).recharge_amount,
            (o1 as LiveSeatUser).recharge_amount
        )

    }


}
