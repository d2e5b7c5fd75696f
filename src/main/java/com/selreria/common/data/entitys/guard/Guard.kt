package com.selreria.common.data.entitys.guard

/**
 * A guard level on sale; options lists the ids of its privileges, comma separated.
 */
class Guard {
    var id: String? = null
    var name: String? = null
    var icon_uri: String? = null
    var price: Double? = null
    var options: String? = null
}
