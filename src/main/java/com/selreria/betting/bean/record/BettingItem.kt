/*
 * Holds one betting order's totals and state, plus per-match detail rows; it is open so message
 * payloads can extend it.
 */
package com.selreria.betting.bean.record

import com.selreria.betting.bean.Expandable

open class BettingItem : Expandable() {
    /**
     * These are read-only and start as null, so Kotlin code cannot assign them after construction.
     */
    val created_at: String? = null
    val detail: List<BettingDetails>? = null
    val order_type: Int? = null
    val profit: Double? = null
    val serial_number: String? = null
    val settle_result: String? = null
    val sport_type: Int? = null
    val stake: Double? = null
    val status: Int? = null

    class BettingDetails {
        val away_team_name: String? = null
        val extra: String? = null
        val home_team_name: String? = null
        val league_name: String? = null
        val match_result: String? = null
        val odds_type: Int? = null
        val order_status:Int? = null
        val play_name: String? = null
        val sport_type: Int? = null
        /**
         * These default to empty strings rather than null, unlike the nullable fields above.
         */
        val match_id: String = ""
        val play_id: String = ""
        val trend: String = ""
        val handicap: String = ""
        val odds: String = ""
        val show_current_score: String = ""
    }
}
