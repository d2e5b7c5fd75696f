/*
 * Groups one league's GameMainBean matches with an isExpand flag, which defaults to false.
 */
package com.selreria.betting.bean.net

import com.selreria.betting.bean.ui.GameMainBean

data class LeagueItemBean(
    val name: String = "",
    val id: String = "",
    val icon_uri: String? = null,
    var gameMatchList: MutableList<GameMainBean> = mutableListOf(),
    var isExpand: Boolean = false
)
