/*
 * Immutable announcement holding title, content and creation time, each nullable.
 */
package com.selreria.common.data.entitys.main

data class Announcement(
        val title: String?,
        val content: String?,
        val created_at: String?
)
