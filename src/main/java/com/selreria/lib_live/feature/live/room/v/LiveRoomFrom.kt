package com.selreria.lib_live.feature.live.room.v

/**
 * Where the room overlay is shown from (the `from` given to BaseLiveRoomInfoFragment).
 */
object LiveRoomFrom {
    /**
     * The anchor's own live screen.
     */
    const val ANCHOR_SHOW = "anchor_show"
}
