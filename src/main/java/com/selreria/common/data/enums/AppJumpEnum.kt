/*
 * Lists the app's jump targets, each paired with the string code that value() returns.
 */
package com.selreria.common.data.enums

/**
 * app跳转枚举
 */
enum class AppJumpEnum(val value:String) {

    LIVE("live"),
    RECHARGE("recharge"),
    GAME("game"),
    WITHDRAW("withdraw"),
    VIP("vip"),
    EXTENSION("extension"),
    INVITE("invite_statistics")

    ;
    fun value() = value
}
