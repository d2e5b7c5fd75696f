package com.selreria.common.data.enums

/**
 * 跳转类型 1.相当于不跳转nothing 2.外链 3.富文本 4.app自带跳转
 */
enum class JumpTypeEnum(val value:Int) {
    /**
     * 不跳转
     */
    NOTHING(1),
    /**
     *
     * 外链
     */
    LINK(2),
    /**
     *
     * 富文本
     */
    RICH_TEXT(3),
    /**
     * 内链
     */
    APP_ROUTER(4),
    ;
    fun value() = value
}
