/*
 * Accepts only passwords of six or more ASCII letters or digits that contain at least one of each.
 */
package com.selreria.common.utils

object RegExUtils {

    private const val REG_LOGIN_PWD = "^(?=.*\\d)(?=.*[a-zA-Z])[A-Za-z0-9]{6,}\$"

    fun loginPwd(pwd: String):Boolean{
        return Regex(REG_LOGIN_PWD).matches(pwd)
    }

}
