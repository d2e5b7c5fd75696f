/*
 * A league entry of live matches, with an id, a name and a nullable list of Match items. It
 * inherits isExpanded from Expandable, which is false at construction.
 */
package com.selreria.betting.bean

class LiveMatch : Expandable() {

    val league_id: String? = null
    val league_name: String? = null
    val match_list: List<Match>? = null

    class Match {
        val date: String? = null
        val match_id: String? = null
        val home_team_name: String? = null
        val now_time: String? = null
        val away_team_name: String? = null
        val score: String? = null
        /**
         * Nullable, so null means the value is absent, not false.
         */
        val is_running: Boolean? = null
        val video_type: Int? = null

    }
}
