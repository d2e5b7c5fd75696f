package com.selreria.cssdk.bean

/**
 * 常用问题: the question listed in the FAQ message and the answer shown when it is tapped.
 */
class FAQBean {
    var question: String? = null
    var answer_read: String? = null
}
