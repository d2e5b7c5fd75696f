/*
 * Holds today's and this week's play time as nullable Longs.
 */
package com.selreria.common.data.entitys.space

/**
 * @output: 直播记录头部时间
 */
class HeaderLiveRecord {
    var today_play_time : Long? = null
    var week_play_time : Long? = null
}
