/*
 * Editable profile fields, each with the string key that value() returns.
 */
package com.selreria.common.data.enums

/**
 * 用户资料字段
 */
enum class UserFieldEnum(val value:String) {

    /**
     * 昵称
     */
    NICKNAME("nickname"),

    /**
     * 联系方式
     */
    CONTACT("contact"),


    ;
    fun value() = value
}
