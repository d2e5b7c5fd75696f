package com.selreria.lib_live.feature.live.room.v

/**
 * Argument key for the flag that hides the info menu.
 */
const val ARG_HIDE_INFO_MENU = "arg_hide_info_menu"
