/*
 * Groups a list of odd items under a play type and play tag string, with every field defaulted so
 * it can be built empty.
 */
package com.selreria.betting.bean.net

data class OddGroupItemBean(
    val play_type: String = "",
    val play_tag: String = "",
    val data: List<OddItemBean> = arrayListOf(),
)
