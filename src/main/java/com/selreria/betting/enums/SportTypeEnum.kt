/*
 * Four sport kinds, each holding a string code; getJumpTarget maps that code to a jump target
 * name.
 */
package com.selreria.betting.enums

enum class SportTypeEnum (private val value: String) {
    SOCCER("1"), // 1：足球
    BASKETBALL("2"), // 2：篮球
    TENNIS("3"), // 3：网球
    ESPORTS("4"); // 4 ：电竞

    fun value(): String {
        return value
    }


    fun getJumpTarget(): String {
        // Each constant's own code is compared against the four codes, so SOCCER ("1") yields
        // "sport_soccer"; the else branch gives an empty string.
        return when (value) {
            SOCCER.value() -> "sport_soccer"
            BASKETBALL.value() -> "sport_basketball"
            TENNIS.value() -> "sport_tennis"
            ESPORTS.value() -> "sport_esports"
            else -> ""
        }
    }
}
