/*
 * Mutable holder that pairs a route name and id with a checked flag, which is false by default.
 */
package com.selreria.common.data.entitys.live

data class LiveRoute(
    var name: String? = null,
    var id: String? = null,
    var isChecked: Boolean = false
)
