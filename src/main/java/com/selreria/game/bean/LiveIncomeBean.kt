package com.selreria.game.bean

/**
 * When omitted, id defaults to null and number to 0.
 */
data class LiveIncomeBean(
    var id : String  ?= null,
    var number: Int = 0
)
