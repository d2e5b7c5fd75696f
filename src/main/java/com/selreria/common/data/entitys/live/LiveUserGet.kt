/*
 * Immutable wrapper around a single nullable string value, which is null by default.
 */
package com.selreria.common.data.entitys.live

data class LiveUserGet (val value: String? = null)
