/*
 * Purposes for a verification code, each with the integer code that value() returns.
 */
package com.selreria.common.data.enums

/**
 * 验证码类型
 */
enum class VerifyCodeType(val value:Int) {

    /**
     * 注册
     */
    REGISTER(1),

    /**
     * 忘记密码
     */
    FORGET_PWD(2),

    /**
     * 登入
     */
    LOGIN(3),

    /**
     * 绑定手机号
     */
    BIND(4)
    ;
    fun value() = value
}
