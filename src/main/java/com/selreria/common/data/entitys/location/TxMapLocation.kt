/*
 * Holds a latitude and longitude pair that may be null, so callers must check both.
 */
package com.selreria.common.data.entitys.location

data class TxMapLocation(
    val lat: Double?,
    val lng: Double?
)
