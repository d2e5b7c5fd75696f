/*
 * Top-level value carrying a PlusCode, a list of Result entries and a status string.
 */
package com.selreria.common.data.entitys.location

data class GoogleLocation(
    val plus_code: PlusCode,
    val results: List<Result>,
    val status: String
)
