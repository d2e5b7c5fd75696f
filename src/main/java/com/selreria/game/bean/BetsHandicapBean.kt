/*
 * Data class holding an optional id and a count that starts at zero.
 */
package com.selreria.game.bean

data class BetsHandicapBean(
    var id : String  ?= null,
    var number: Int = 0,
)
