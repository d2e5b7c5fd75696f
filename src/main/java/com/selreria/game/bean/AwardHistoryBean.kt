/*
 * Holds one award history entry: its game name, number and type, plus a card list that may be
 * null.
 */
package com.selreria.game.bean

class AwardHistoryBean  {
    var game_cname: String = ""
    var game_number: String = ""
    var game_type: String = ""
    var cards: Array<String>? = null
}
