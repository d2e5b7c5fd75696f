package com.selreria.game.bean.bet

class BetGameInfo {
    var game_cname: String? = null
    var game_type: String? = null
    var odds: List<BetTypeInfo>? = null
    var last_round: BetRound? = null
    var current_round: BetRound? = null
    var sonic4DOdds: Sonic4DOdds? = null

    /**
     * True while the current round takes bets: it is not locked and its countdown has time left.
     */
    fun bettableState(): Boolean = current_round?.let { it.is_locking == false && (it.countdown ?: 0) > 0 } == true

    /**
     * Prize levels cannot be assigned outside this class; only betPlayKey is writable by callers.
     */
    class Sonic4DOdds {
        var prize_level_2d: String? = null
            private set
        var prize_level_3d: String? = null
            private set
        var prize_level_4d: String? = null
            private set
        var prize_level_4dbb: String? = null
            private set
        var betPlayKey: String? = null
    }
}
