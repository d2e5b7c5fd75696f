/*
 * Two handicap kinds, each carrying a fixed integer code that value() returns.
 */
package com.selreria.betting.enums

enum class HandicapTypeEnum (private val value: Int) {
    HK(1), // 港盘
    EUROPE(2); //欧盘

    fun value(): Int {
        return value
    }

}
