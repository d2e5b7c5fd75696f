/*
 * Shared names of the extras used to pass arguments between routed pages; a sender and its target
 * page must use the same constant for a value to arrive.
 */
package com.selreria.common.router

/**
 * 路由参数名常量
 */
object RouteArguments {
    /**
     * Each value is the constant's own name in lower case, so every key here is unique, and a new
     * key built the same way stays unique as long as its constant name does.
     */
    const val ARG_LIVE_ID = "arg_live_id"
    const val ARG_URL = "arg_url"
    const val ARG_USER = "arg_user"
    const val ARG_LOGIN_TYPE = "arg_login_type"
    const val ARG_VERIFY_CODE_TYPE = "arg_verify_code_type"
    const val ARG_VERIFY_CODE = "arg_verify_code"
    const val ARG_COUNTRY_CODE = "arg_country_code"
    const val ARG_PHONE = "arg_phone"
    const val ARG_EMAIL = "arg_email"
    const val ARG_CONTACT = "arg_contact"
    const val ARG_MANAGE_TYPE = "arg_manage_type"
    const val ARG_USER_FIELD = "arg_user_field"
    const val ARG_LIVE_LIST = "arg_live_list"
    const val ARG_LIVE_POSITION = "arg_live_position"
    const val ARG_LIVE_LIST_CATEGORY_PARAMS = "arg_live_list_category_params"
    const val ARG_LIVE_CATEGORY = "arg_live_category"
    const val ARG_LIVE_ITEM = "arg_live_item"
    const val ARG_ENTER_TYPE = "arg_enter_type"
    const val ARG_ADVERT = "arg_advert"
    const val ARG_FORCE_NEW = "arg_force_new"
    const val ARG_CONTENT = "arg_content"
    const val ARG_COUNT_DOWN = "arg_count_down"
    const val ARG_SHOW_ID = "arg_show_id"
    const val ARG_ACTIVITY_NAME = "arg_activity_name"
    const val ARG_GAME_URL = "arg_game_url"
    const val ARG_GAME_PLATFORM = "arg_game_platform"
    const val ARG_DATE = "arg_date"
    const val ARG_FROM = "arg_from"   //从哪个页面进入
    const val ARG_HIGHLIGHT = "arg_highlight"
    const val ARG_ACCOUNT_RECORD = "arg_account_record"

    const val ARG_BETTING_RECORD_TYPE = "arg_betting_record_type"
    const val ARG_THIRD_GAME_RECORD = "arg_third_game_record"

    /**
     * Being const, these strings are inlined at each use site, so changing a value takes effect
     * only where callers are recompiled.
     */
    const val ARG_TITLE = "arg_title"
    const val ARG_JUMP_TARGET = "arg_jump_target"
    const val ARG_JUMP_MATCH_TYPE = "arg_jump_match_type"
}
