/*
 * Generic holder for a list of betting records plus stake and profit totals. The class never
 * assigns its private fields, so each getter returns null until a reflection-based JSON parser
 * fills them.
 */
package com.selreria.game.bean.record

open class BettingRecord<T> {
    private var data: List<T>? = null
    private var statistics: Statistics? = null

    fun getData(): List<T>? {
        return data
    }

    fun getStatistics(): Statistics? {
        return statistics
    }

    class Statistics {
        /**
         * Totals are kept as strings, not numbers.
         */
        private var total_stake: String? = null
        private var total_profit: String? = null

        fun getTotal_stake(): String? {
            return total_stake
        }

        fun getTotal_profit(): String? {
            return total_profit
        }
    }
}
