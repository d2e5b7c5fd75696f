/*
 * Same latitude and longitude shape as Northeast, but declared as a separate type.
 */
package com.selreria.common.data.entitys.location

data class NortheastX(
    val lat: Double,
    val lng: Double
)
