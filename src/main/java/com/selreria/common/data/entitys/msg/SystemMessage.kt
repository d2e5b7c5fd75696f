package com.selreria.common.data.entitys.msg

/**
 * A system message; params holds the order number and customer-service text found in content.
 */
class SystemMessage {
    var content: String? = null
    var created_at: String? = null
    var params: Params? = null

    class Params {
        var order: String? = null
        var customer: String? = null
    }
}
