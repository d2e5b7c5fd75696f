/*
 * Holds compound and global plus-code strings; GoogleLocation carries one of these.
 */
package com.selreria.common.data.entitys.location

data class PlusCode(
    val compound_code: String,
    val global_code: String
)
