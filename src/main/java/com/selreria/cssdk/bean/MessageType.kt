package com.selreria.cssdk.bean

/**
 * MessageEntity.type stores value(), and TEXT(0) is its default.
 */
enum class MessageType(private val value:Int) {
    TEXT(0),//文本类型
    IMAGE(1),//图片类型
    VIDEO(2),//视频类型
    EXTRA(3),//公告类型
    FAQ(4); //常用问题类型

    fun value() = value
}
