package com.selreria.cssdk.bean

/**
 * One emoji: key is its text such as "[微笑]", value its drawable resource id.
 */
class EmojiBean {
    var key: String? = null
    var value: Int? = null
}
