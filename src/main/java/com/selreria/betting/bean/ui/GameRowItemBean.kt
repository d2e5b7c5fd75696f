/*
 * One row of odds entries, with layout type and trend-hiding flag.
 */
package com.selreria.betting.bean.ui

data class GameRowItemBean(
    var itemType: String = "", //排版类型
    var hideTrend: Boolean = false,//是否隐藏盘口走势
    var rowOddList: MutableList<GameOddBean> = ArrayList()
)
