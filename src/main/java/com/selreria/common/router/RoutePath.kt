/*
 * Central list of route paths, each written as slash, group, slash, page name, so pages in
 * different groups could share a page name. The private group names are interpolated into public
 * const strings, which keeps every path a compile-time constant usable wherever one is required,
 * such as annotation arguments.
 */
package com.selreria.common.router

/**
 * 路由路径命名规范：
 * /分组名/页面名
 */
object RoutePath {

    /**
     * Group names stay private; callers only see the assembled paths and never build one from a
     * group by hand.
     */
    private const val GROUP_MAIN = "main"
    private const val GROUP_LIVE = "live"
    private const val GROUP_TOPUP = "topup"
    private const val GROUP_BETTING = "betting"
    private const val GROUP_COMMON = "common"
    private const val GROUP_THIRD_GAME = "third_game"

    /**
     * Related pages may sit in different groups: the player and live list are under live while
     * most account pages are under main.
     */
    const val PATH_PLAYER_ACTIVITY = "/$GROUP_LIVE/player_activity"
    const val PATH_LANUCHER_ACTIVITY = "/$GROUP_MAIN/launcher_activity"
    const val PATH_SPLASH_ACTIVITY = "/$GROUP_MAIN/splash_activity"
    const val PATH_MAIN_ACTIVITY = "/$GROUP_MAIN/main_activity"
    const val PATH_LOGIN_ACTIVITY = "/$GROUP_MAIN/login_activity"
    const val PATH_REGISTER_ACTIVITY = "/$GROUP_MAIN/register_activity"
    const val PATH_REGISTER_SETTING_PASSWORD_ACTIVITY = "/$GROUP_MAIN/register_setting_password_activity"
    const val PATH_BROWSER_ACTIVITY = "/$GROUP_MAIN/browser_activity"
    const val PATH_INPUT_VERIFY_CODE_ACTIVITY = "/$GROUP_MAIN/input_verify_code_activity"
    const val PATH_FORGET_PWD_ACTIVITY = "/$GROUP_MAIN/forget_pwd_activity"
    const val PATH_FORGET_PWD_SETTING_PASSWORD_ACTIVITY = "/$GROUP_MAIN/forget_pwd_setting_password_activity"
    const val PATH_HELP_CENTER_ACTIVITY = "/$GROUP_MAIN/my_help_center_activity"
    const val PATH_HELP_CONTENT_ACTIVITY = "/$GROUP_MAIN/my_help_content_activity"
    const val PATH_WITHDRAW_ACTIVITY = "/$GROUP_TOPUP/withdraw_activity"
    const val PATH_TOPUP_ACTIVITY = "/$GROUP_TOPUP/topup_activity"
    const val PATH_ACCOUNT_EXCEPTION_ACTIVITY = "/$GROUP_MAIN/account_exception_activity"
    const val PATH_ROOM_MANAGER_ACTIVITY = "/$GROUP_MAIN/room_manager_activity"
    const val PATH_UPDATE_USER_INFO_ACTIVITY = "/$GROUP_MAIN/update_user_info_activity"
    const val PATH_LIVE_LIST_ACTIVITY = "/$GROUP_LIVE/live_list_activity"
    const val PATH_INVITE_ACTIVITY = "/$GROUP_MAIN/invite_activity"
    const val PATH_INVITE_STATISTICS_ACTIVITY = "/$GROUP_MAIN/invite_statistics_activity"
    const val PATH_INVITE_SEARCH_ACTIVITY = "/$GROUP_MAIN/invite_search_activity"
    const val PATH_ACCOUNT_RECORD_ACTIVITY = "/$GROUP_MAIN/account_record_activity"
    const val PATH_ACCOUNT_RECORD_DETAILS_ACTIVITY = "/$GROUP_MAIN/account_record_details_activity"
    const val PATH_LIVE_RECORD_DETAILS_ACTIVITY = "/$GROUP_MAIN/live_record_details_activity"
    /**
     * These three spell the betting group as literal text rather than GROUP_BETTING; the text
     * matches, so they land in the same group, but editing GROUP_BETTING would not move them.
     */
    const val PATH_BETTING_RECORD_ACTIVITY = "/betting/betting_record_activity"
    const val PATH_THIRD_GAME_RECORD_DETAILS_ACTIVITY = "/betting/third_game_details_record_activity"
    const val PATH_THIRD_GAME_LIST_RECORD_ACTIVITY = "/betting/third_game_list_record_activity"

    const val PATH_EDIT_INFO_ACTIVITY = "/$GROUP_MAIN/edit_info_activity"
    const val PATH_ANCHOR_ROOM_MANAGE_ACTIVITY = "/$GROUP_MAIN/anchor_room_manage_activity"
    const val PATH_MY_LIVE_ROOM_MANAGE_ACTIVITY = "/$GROUP_MAIN/my_live_room_manage_activity"

    const val PATH_ANCHOR_LIVE_ACTIVITY = "/$GROUP_LIVE/anchor_live_activity"
    const val PATH_MY_FOLLOW_ACTIVITY = "/$GROUP_MAIN/my_follow_activity"
    const val PATH_MY_GUARDER_ACTIVITY = "/$GROUP_MAIN/my_guarder_activity"
    const val PATH_MY_LEVEL_ACTIVITY = "/$GROUP_MAIN/my_level_activity"
    /**
     * Unlike the other paths, this page name ends in a capital A, so any code comparing paths as
     * strings has to match that spelling.
     */
    const val PATH_SYSTEM_MESSAGE_ACTIVITY = "/$GROUP_LIVE/system_message_Activity"
    const val PATH_DIALOGUE_MESSAGE_ACTIVITY = "/$GROUP_MAIN/dialogue_message_activity"
    const val PATH_INPUT_EMAIL_CODE_ACTIVITY = "/$GROUP_MAIN/input_email_code_activity"
    /**
     * Written with literal group text equal to GROUP_COMMON, so a change to that constant leaves
     * these two paths as they are.
     */
    const val PATH_RICH_TEXT_ACTIVITY = "/common/rich_text_activity"
    const val PATH_CSD_ACTIVITY = "/common/csd_activity"
    const val PATH_RANK_ACTIVITY = "/$GROUP_MAIN/rank_activity"
    const val PATH_ANNOUNCEMENT_LIST_ACTIVITY = "/$GROUP_MAIN/announcement_list_activity"
    const val PATH_ANCHOR_SPACE_ACTIVITY = "/$GROUP_MAIN/anchor_space_activity"
    /**
     * Literal third_game group text, the same group that the score exchange path builds from
     * GROUP_THIRD_GAME.
     */
    const val PATH_WEB_GAME = "/third_game/web_game_activity"
    const val PATH_SETTING_ACTIVITY = "/$GROUP_MAIN/setting_activity"
    const val PATH_CHANGE_PWD_ACTIVITY = "/$GROUP_MAIN/change_pwd_activity"
    const val PATH_SCORE_EXCHANGE = "/$GROUP_THIRD_GAME/score_exchange_activity"
    const val PATH_SYS_MAINTENANCE_ACTIVITY = "/$GROUP_MAIN/sys_maintenance_activity"
    const val PATH_MESSAGE_ACTIVITY = "/$GROUP_MAIN/message_activity"

    /**
     * Built from GROUP_BETTING, these share one group with the literal betting record paths above.
     */
    const val PATH_BETTING_MAIN_ACTIVITY = "/$GROUP_BETTING/betting_main_activity"
    const val PATH_BETTING_GAME_SEARCH_ACTIVITY = "/$GROUP_BETTING/betting_game_search_activity"
    const val PATH_BETTING_HELP_ACTIVITY = "/$GROUP_BETTING/betting_help_activity"

}
