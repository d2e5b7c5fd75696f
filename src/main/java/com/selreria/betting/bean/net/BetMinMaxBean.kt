/*
 * Holds a bet minimum, maximum and multi_num as strings, defaulting to 10, 50 and 10.
 */
package com.selreria.betting.bean.net

data class BetMinMaxBean(
    var bet_min: String = "10",
    var bet_max: String = "50",
    var multi_num: String = "10",
)
