/*
 * Holds live room settings (categories, room-opening prices and opening types), each mutable and
 * null until assigned.
 */
package com.selreria.common.data.entitys.live

class RoomSetting {
    var category: ArrayList<LiveCategory>? = null
    var open_room_price: List<Double>? = null
    var open_room_type: List<Int>? = null
}
