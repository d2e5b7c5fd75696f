/*
 * Immutable address part holding its long name, short name and type tags.
 */
package com.selreria.common.data.entitys.location

data class AddressComponent(
    val long_name: String,
    val short_name: String,
    val types: List<String>
)
