package com.selreria.betting.bean

/**
 * One reward choice for a won bet (`/App/Sport_Order/RewardInfo`); type is sent back with `App/Sport_Order/Reward`.
 */
data class RewardInfo(
    val type: String? = null,
    val amount: String? = null
)
