/*
 * Groups Yxd node entries by address purpose, each entry adding type and protocol to the inherited
 * port, node and target.
 */
package com.selreria.common.data.entitys.config

class YxdDomainConfig {
    val api_url: List<YxdDomainParams>? = null
    val public_url: List<YxdDomainParams>? = null
    val ws_url: List<YxdDomainParams>? = null
    val boss_public_url: List<YxdDomainParams>? = null

    inner class YxdDomainParams : YxdParams() {
        val type: Int? = null
        val protocol: String? = null
    }
}
