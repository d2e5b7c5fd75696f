/*
 * Today and week play-time totals plus a nullable session list.
 */
package com.selreria.common.data.entitys.space

/**
 * @output: 直播记录
 */
class LiveRecord {
    var today_play_time: Long? = null
    var week_play_time: Long? = null
    var list: List<ItemLiveRecord>? = null
}
