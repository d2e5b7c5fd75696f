/*
 * Pairs a reassignable main-play label with its mutable list of odds.
 */
package com.selreria.betting.bean.ui

data class GameMainOddBean(
    var mainPlay: String = "",
    val odds: MutableList<GameOddBean> = mutableListOf()
)
