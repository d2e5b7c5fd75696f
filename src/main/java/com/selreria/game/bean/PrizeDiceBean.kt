package com.selreria.game.bean

/**
 * Equality and hashing cover both id and number.
 */
data class PrizeDiceBean(
    var id : String  ?= null,
    var number: Int = 0,
)
