/*
 * Puts seat users in descending recharge_amount order.
 */
package com.selreria.lib_live.feature.live.room.vm

import com.selreria.common.data.entitys.user.LiveSeatUser

/**
 * 充值金额倒序排序
 *
 */
class LiveRoomInfoViewModelUpdateSeatInvokeSuspendComparator<T> : Comparator<T> {
    /**
     * 按照充值金额倒序排序
     */
    override fun compare(o1: T, o2: T): Int {
        // The generic T does not stop non-LiveSeatUser elements, and those throw
        // ClassCastException here.
        val user1 = o1 as LiveSeatUser
        val user2 = o2 as LiveSeatUser

        // The arguments are swapped, so amounts 3 and 8 sort as 8 first, then 3.
        return compareValues(
            user2.recharge_amount,
            user1.recharge_amount
        )
    }
}
