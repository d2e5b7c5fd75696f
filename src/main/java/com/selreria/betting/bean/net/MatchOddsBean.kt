package com.selreria.betting.bean.net

/**
 * Odds bean
 */
data class MatchOddsBean(
    var pt: String = "",
    var dp: String = "",
    var da: String = ""
)
