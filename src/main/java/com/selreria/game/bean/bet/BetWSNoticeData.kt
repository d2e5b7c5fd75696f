/*
 * Holds one notice's game, cards and game_number, plus the next round's number, countdown and draw
 * time.
 */
package com.selreria.game.bean.bet

class BetWSNoticeData {
    var game: String? = null
    var cards: Array<String>? = null

    var game_number: String? = null
    var next_round_game_number: String? = null
    var next_round_countdown: Int? = null
    var next_round_draw_at: Long? = null

}
