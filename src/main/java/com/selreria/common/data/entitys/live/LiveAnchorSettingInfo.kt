/*
 * Immutable anchor setting values with every field nullable and defaulting to null, including the
 * contact and amount lists.
 */
package com.selreria.common.data.entitys.live

data class LiveAnchorSettingInfo(
    val status: Int? = null,
    val amount: String? = null,
    val name: String? = null,
    val value: String? = null,
    val contacts: List<LiveContact>? = null,
    val amounts: List<String>? = null
)
