/*
 * Bundles address components, formatted address text, geometry, place id, plus code and type tags,
 * all non-null.
 */
package com.selreria.common.data.entitys.location

data class Result(
    val address_components: List<AddressComponent>,
    val formatted_address: String,
    val geometry: Geometry,
    val place_id: String,
    val plus_code: PlusCodeX,
    val types: List<String>
)
