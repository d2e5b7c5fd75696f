/*
 * Same non-null latitude and longitude shape as Southwest, but a separate type that Viewport uses.
 */
package com.selreria.common.data.entitys.location

data class SouthwestX(
    val lat: Double,
    val lng: Double
)
