/*
 * Holds one red packet list entry and turns its string flags into booleans by substring checks, so
 * a null field reads as false.
 */
package com.selreria.redpacket.bean.net

class RedpacketListBean(
    val type: String? = null,

    val show_page: String? = null,

    // 1 可领取
    val is_receive: String? = null,

    // 1 已结束
    val number_end: String? = null
) {
    /**
     * Because contains is used, show_page "12" makes both isBetShow and isLiveShow true.
     */
    fun isBetShow(): Boolean {
        return show_page?.contains("1") == true
    }
    fun isLiveShow(): Boolean {
        return show_page?.contains("2") == true
    }
    fun isShakeEnd(): Boolean {
        return number_end?.contains("1") == true
    }
    fun isReceive(): Boolean {
        return is_receive?.contains("1") == true
    }
}
