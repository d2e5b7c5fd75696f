/*
 * Contract for the bet header. The first pair of methods drives the left side, and the second pair
 * drives the right side.
 */
package com.selreria.game.ui.widget.bet

interface IBetHeaderView {
    fun showLastRound(game: String, title: String, data: Array<String>?, date: String?)
    fun showInTheLottery(title: String, msg: String)

    fun showBettingAble(title: String, time: String?)
    fun showCloseBetting(title: String, msg: String)


}
