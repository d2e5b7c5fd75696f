/*
 * Holds server address lists per purpose and exposes the first entry of each.
 */
package com.selreria.common.data.entitys.config

data class DomainConfig(val api_url: List<String>?,
                        val public_url: List<String>?,
                        val ws_url: List<String>?,
                        val boss_public_url: List<String>?) {
    /**
     * Unlike the other getters, falls back to a fixed address when the list is null or empty.
     */
    val apiUrl:String get() = api_url?.firstOrNull()?:"http://172.0.0.1"
    val publicUrl:String? get() = public_url?.firstOrNull()
    val wsAddress:String? get() = ws_url?.firstOrNull()
    val bossPublicUrl:String? get() = boss_public_url?.firstOrNull()
}
