/*
 * User roles, each with the integer code value() returns.
 */
package com.selreria.common.data.enums

/**
 * 用户类型:1=超管 2=用户 3=主播
 */
enum class UserTypeEnum(val value:Int) {
    SUPER_MANAGER(1),
    USER(2),
    ANCHOR(3)
    ;
    fun value() = value
}
