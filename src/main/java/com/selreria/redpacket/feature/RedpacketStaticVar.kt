/*
 * Singleton holding mutable live identifiers and timing values, shared process-wide.
 */
package com.selreria.redpacket.feature

object RedpacketStaticVar {

    var mLiveId = ""

    @JvmField
    var mLiveRoomId: String? = null

    var mCondiLastTime: Long = 0

    var mConditionTime: Long = 0
}
