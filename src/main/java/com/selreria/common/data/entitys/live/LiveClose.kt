package com.selreria.common.data.entitys.live

/**
 * The room that was closed.
 */
class LiveClose {
    var live_id: String? = null
}
