/*
 * Carries one match's fields for the UI, from league and teams to score detail and odds.
 */
package com.selreria.betting.bean.ui

import com.selreria.betting.bean.net.OddGroupItemBean
import com.selreria.betting.bean.net.ScoreInfoBean

/**
 * Every field has a default, so no-argument construction works; is_running starts true and
 * now_time, though nullable, starts empty; odds and dateTimeShow can be reassigned after creation.
 */
data class GameMainBean(
    val id: String = "",
    val sport_type: String = "",
    val league_id: String = "",
    val league_name: String = "",
    val time_stamp: Long? = null,
    val home_team_name: String = "",
    val away_team_name: String = "",
    val match_status: String = "",
    val manual_status: String = "",
    val origin_status: String = "",
    val video_type: Int? = null,
    val play_num: String = "",
    val score: String = "",
    val score_detail: ScoreInfoBean = ScoreInfoBean(),
    val now_time: String? = "",
    val date: String = "",
    val is_running: Boolean = true,
    var odds: MutableList<OddGroupItemBean> = mutableListOf(),
    val status: String = "",
    var dateTimeShow: String = "",
    val mainPlayList: MutableList<GameMainOddBean> = mutableListOf()
)
