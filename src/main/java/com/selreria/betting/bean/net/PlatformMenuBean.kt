/*
 * Mutable menu entry with an optional name and id and a highlight flag that starts false.
 */
package com.selreria.betting.bean.net

data class PlatformMenuBean(
    var name: String? = null,
    var id: String? = null,
    var highlight: Boolean = false
)
