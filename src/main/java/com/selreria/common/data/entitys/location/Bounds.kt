/*
 * Pairs northeast and southwest corner points into one immutable bounding box.
 */
package com.selreria.common.data.entitys.location

data class Bounds(
    val northeast: Northeast,
    val southwest: Southwest
)
