/*
 * Holds nullable address text, GMapAddressComponent and TxMapLocation, any of which may be absent.
 */
package com.selreria.common.data.entitys.location

data class TxMapResult(
    val address: String?,
    val address_component: GMapAddressComponent?,
    val location: TxMapLocation?
)
