/*
 * Holds one amount's display text and whether it shows as checked.
 */
package com.selreria.lib_live.feature.live.bean

data class AmountBean(
    var cost: String? = null,
    var isChecked: Boolean = false,
)
