/*
 * Holds province, city, district and ad_level_1 names, any of which may be null.
 */
package com.selreria.common.data.entitys.location

data class GMapAddressComponent(
    val province: String?,
    val city: String?,
    val district: String?,
    val ad_level_1: String?
)
