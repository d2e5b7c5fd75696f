/*
 * Pairs a NortheastX value with a SouthwestX value, and neither may be null.
 */
package com.selreria.common.data.entitys.location

data class Viewport(
    val northeast: NortheastX,
    val southwest: SouthwestX
)
