/*
 * Moderation actions, each with the integer code that value() returns.
 */
package com.selreria.common.data.enums

/**
 * 管理类型
 */
enum class ManageTypeEnums(val value:Int) {

    /**
     * 管理员
     */
    ADMIN(1),

    /**
     * 禁言
     */
    SHUT_UP(2),

    /**
     * 禁用
     */
    BAN(3)

    ;
    fun value() = value
}
