/*
 * Holds three nullable float balances: coin, score and money.
 */
package com.selreria.game.bean.bet

class BalanceBean {
    var coin: Float? = null
    var score: Float? = null
    var money: Float? = null
}
