/*
 * Login methods, phone or email, each with the integer code value() returns.
 */
package com.selreria.common.data.enums

/**
 * 登入类型
 */
enum class LoginTypeEnum(val value: Int) {
    /**
     * 手机号登入
     */
    PHONE(1),

    /**
     * 邮箱登入
     */
    EMAIL(2)

    ;
    fun value() = value
}
