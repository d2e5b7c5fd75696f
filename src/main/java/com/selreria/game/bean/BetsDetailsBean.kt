/*
 * Data class pairing a nullable id with a number that defaults to zero.
 */
package com.selreria.game.bean

data class BetsDetailsBean(
    var id : String  ?= null,
    var number: Int = 0,

)
