/*
 * A category with an id and a name; both are read-only and start as null.
 */
package com.selreria.common.data.entitys

import androidx.annotation.Keep

@Keep
class InformCategory {
    val id: String? = null
    val name: String? = null
}
