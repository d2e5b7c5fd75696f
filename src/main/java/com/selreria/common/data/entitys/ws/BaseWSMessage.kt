package com.selreria.common.data.entitys.ws

/**
 * A WebSocket frame: the action names the message, content is its payload.
 */
open class BaseWSMessage<T> {
    var action: String? = null
    var content: T? = null
}
