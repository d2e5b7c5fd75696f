/*
 * Holds a latitude and longitude pair as non-null doubles.
 */
package com.selreria.common.data.entitys.location

data class Southwest(
    val lat: Double,
    val lng: Double
)
