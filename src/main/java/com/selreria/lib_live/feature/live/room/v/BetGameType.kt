package com.selreria.lib_live.feature.live.room.v

/**
 * Game types (Relation.type, RedPacket.round.type) that the room treats apart from the others.
 */
object BetGameType {
    /**
     * The wheel game that command red packets run on.
     */
    const val SY_WHEEL = "sywheel"
}
