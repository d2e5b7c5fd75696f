/*
 * Maps bet-record list filters to integer codes 1, 0 and -1.
 */
package com.selreria.game.bean.enums

enum class BetRecordListClassifyEnum(private val value:Int){
    WINNING(1),
    NO_LOTTERY(0),
    ALL(-1);

    fun value(): Int {
        return value
    }
}
