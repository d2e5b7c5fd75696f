/*
 * Same two plus-code strings as PlusCode, but declared as a distinct type.
 */
package com.selreria.common.data.entitys.location

data class PlusCodeX(
    val compound_code: String,
    val global_code: String
)
