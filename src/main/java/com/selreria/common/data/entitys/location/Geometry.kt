/*
 * Groups bounds, a Location1 point, a location type string and a viewport into one value.
 */
package com.selreria.common.data.entitys.location

data class Geometry(
    val bounds: Bounds,
    val location: Location1,
    val location_type: String,
    val viewport: Viewport
)
