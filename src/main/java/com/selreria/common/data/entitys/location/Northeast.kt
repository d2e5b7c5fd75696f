/*
 * Immutable latitude and longitude pair for the northeast corner of Bounds.
 */
package com.selreria.common.data.entitys.location

data class Northeast(
    val lat: Double,
    val lng: Double
)
