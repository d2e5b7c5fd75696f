/*
 * A socket message that carries a client_id, which outside code can read but not set.
 */
package com.selreria.common.data.entitys.ws

class ClientIdMessage : BaseWSMessage<String>() {
    var client_id: String? = null
        private set
}
