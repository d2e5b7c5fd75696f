/*
 * Live category ids, each with the lowercase string key that value() returns, from follow to
 * single.
 */
package com.selreria.common.data.enums

/**
 * 直播分类id
 */
enum class LiveCategoryIdEnums(val value:String) {

    /**
     * 关注
     */
    FOLLOW("follow"),

    /**
     * 推荐
     */
    RECOMMEND("recommend"),

    /**
     * 附近
     */
    NEARBY("nearby"),

    /**
     * 竞拍
     */
    COMPETITION("competition"),

    /**
     *
     * 一拍
     */
    SINGLE("single")
    ;
    fun value() = value
}
