package com.selreria.betting.bean.net

/**
 * Only play_info and display_list have defaults, so every other field must be supplied. Each
 * play_info entry maps string keys to their own lists of odds.
 */
data class MatchAllBean(
    // Match ID
    val id: String,
    // Match date
    val date: String,
    // Home team icon
    val home_team_icon: String,
    // Home team name
    val home_team_name: String,
    // Away team icon
    val away_team_icon: String,
    // Away team name
    val away_team_name: String,
    // Current time
    val now_time: String,
    // Score
    val score: String,
    // Score details
    val score_detail: ScoreInfoBean,
    // Status
    val status: Int,
    // Is running
    val is_running: Boolean,
    // Sport type
    val sport_type: String,
    // Order type
    val order_type: String,
    // League ID
    val league_id: String,
    // League name
    val league_name: String,
    // Play info
    val play_info: List<Map<String, List<MatchOddsBean>>> = mutableListOf(),
    // Video list
    val display_list: MutableList<GameVideoBean> = mutableListOf()
)
