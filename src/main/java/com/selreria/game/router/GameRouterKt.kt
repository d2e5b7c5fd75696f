/*
 * Holds the route paths and extra keys shared by the router and the screens it opens. Every path
 * begins with the private "game" group segment, which ARouter takes as the route's default group.
 */
package com.selreria.game.router

const val ARG_LIVE_UID = "live_uid"
const val ARG_GAME_TYPE = "arg_game_type"

const val ARG_ROUND = "round"
const val ARG_MULTIPLE = "multiple"
const val ARG_BET_ITEM_LIST = "bet_item_list"

const val ARG_ORDER_ID = "arg_order_id"
const val ARG_DATE = "arg_date"


private const val GROUP_GAME = "game"

const val PATH_BETS_MAIN_ACTIVITY = "/$GROUP_GAME/bets_main_activity"
const val PATH_AWARD_HISTORY_ACTIVITY = "/$GROUP_GAME/award_history_activity"
const val PATH_BETS_RECORDS_DETAILS = "/$GROUP_GAME/bets_records_details"
