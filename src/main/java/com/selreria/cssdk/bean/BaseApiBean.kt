package com.selreria.cssdk.bean

/**
 * Envelope of every customer-service answer: code 0 is success, msg the server's text, data the
 * payload.
 */
class BaseApiBean<T> {
    var code: Int? = null
    var msg: String? = null
    var data: T? = null
}
