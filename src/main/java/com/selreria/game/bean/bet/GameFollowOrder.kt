/*
 * Holds a follow order's game, game_sub, game_number, multiple and detail, all nullable.
 */
package com.selreria.game.bean.bet

class GameFollowOrder() {

    var game: String? = null
    var game_sub: String? = null
    var game_number: String? = null
    var multiple: Int? = null
    var detail: String? = null
}
