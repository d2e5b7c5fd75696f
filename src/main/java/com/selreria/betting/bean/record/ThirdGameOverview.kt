package com.selreria.betting.bean.record

/**
 * Bet and settled totals of one third-party platform for a date (`/App/ThirdGame_Index/RecordIndex`).
 */
class ThirdGameOverview(
    var platform: String? = null,
    var name: String? = null,
    var total_bet_amount: String? = null,
    var total_settle_amount: String? = null,
    var date: String? = null
)
