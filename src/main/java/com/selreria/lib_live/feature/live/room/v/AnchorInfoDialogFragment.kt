package com.selreria.lib_live.feature.live.room.v

/**
 * Argument key for the user relationship passed to this dialog.
 */
const val ARG_USER_RELATIONSHIP = "arg_user_relationship"
