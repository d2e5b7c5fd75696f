/*
 * Wraps a nullable TxMapResult with a nullable integer status.
 */
package com.selreria.common.data.entitys.location

data class TxMapResponse(
    val result: TxMapResult ?,
    val status: Int?
)
