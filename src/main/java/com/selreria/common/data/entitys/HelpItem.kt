/*
 * A help entry; id, title and content are read-only and start as null.
 */
package com.selreria.common.data.entitys

import androidx.annotation.Keep

@Keep
class HelpItem {
    val id: String? = null
    val title: String? = null
    val content: String? = null
}
