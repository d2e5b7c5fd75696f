/*
 * Immutable latitude and longitude pair that Geometry uses as its location.
 */
package com.selreria.common.data.entitys.location

data class Location1(
    val lat: Double,
    val lng: Double
)
