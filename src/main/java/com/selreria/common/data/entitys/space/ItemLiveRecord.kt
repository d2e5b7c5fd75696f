/*
 * One live session: play time as text, duration, and live id.
 */
package com.selreria.common.data.entitys.space

/**
 * @output:子项直播记录
 */
class ItemLiveRecord {
    var play_time: String? = null
    var duration: Long? = null//直播时长
    var live_id: String? = null
}
