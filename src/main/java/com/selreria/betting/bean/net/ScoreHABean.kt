/*
 * Pairs two string values, h and a, both empty by default.
 */
package com.selreria.betting.bean.net

data class ScoreHABean(
    val h: String = "",
    val a: String = "",
)
