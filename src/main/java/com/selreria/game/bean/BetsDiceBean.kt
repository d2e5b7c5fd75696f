/*
 * Data class pairing a nullable id with a number, zero by default; equality compares both.
 */
package com.selreria.game.bean

data class BetsDiceBean(
    var id : String  ?= null,
    var number: Int = 0,

)
