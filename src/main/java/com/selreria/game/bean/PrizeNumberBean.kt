package com.selreria.game.bean

/**
 * An unset id stays null; number starts at zero.
 */
data class PrizeNumberBean(
    var id : String  ?= null,
    var number: Int = 0,

)
