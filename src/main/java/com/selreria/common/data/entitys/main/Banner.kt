/*
 * Immutable banner with image URL, jump type, content and id, all nullable.
 */
package com.selreria.common.data.entitys.main

data class Banner(
        val image_url: String?,
        val jump_type: Int?,
        val content: String?,
        val id: String?
)
