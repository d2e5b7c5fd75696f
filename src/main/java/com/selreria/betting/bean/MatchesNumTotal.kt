package com.selreria.betting.bean

/**
 * Number of matches of one sport (`/App/Sport_Matches/NumTotal`); type is the RoomGameEnum value.
 */
data class MatchesNumTotal(
    val type: String? = null,
    val total: Int = 0
)
