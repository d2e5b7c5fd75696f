/*
 * Holds one odd entry: an optional id and name, handicap and odd strings, and integer status and
 * color codes that default to zero.
 */
package com.selreria.betting.bean.net

data class OddItemBean(
    val id: String? = null,
    val name: String? = null,
    val handicap: String = "",
    val handicap_show: String = "",
    val handicap_order: String = "",
    val trend: String = "",
    val odd: String = "",
    val oddState: Int = 0, // 赔率状态
    val itemColor: Int = 0,
    val show_current_score: String = ""
)
