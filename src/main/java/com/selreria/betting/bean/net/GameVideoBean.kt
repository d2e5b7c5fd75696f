/*
 * Video entry listed in a match's display list; every field defaults to null and only channel_id
 * can be reassigned.
 */
package com.selreria.betting.bean.net

data class GameVideoBean(
    val type: Int? = null,
    val url: String? = null,
    val name: String? = null,
    var channel_id: String? = null
)
