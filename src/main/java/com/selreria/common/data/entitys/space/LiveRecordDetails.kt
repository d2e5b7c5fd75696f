package com.selreria.common.data.entitys.space

/**
 * One income line of a live session: who gave, what, and how much.
 */
class LiveRecordDetails {
    var nickname: String? = null
    var avatar: String? = null
    var content: String? = null
    var amount: String? = null
}
