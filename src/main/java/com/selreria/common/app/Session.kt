/*
 * Keeps process-wide session state: the global and domain configs, maintenance info and a launch
 * flag. Callers read and write these directly.
 */
package com.selreria.common.app

import com.selreria.common.data.entitys.SysMaintenance
import com.selreria.common.data.entitys.config.DomainConfig
import com.selreria.common.data.entitys.config.GlobalConfig

object Session {
    /** 全局配置对象 */
    var globalConfig: GlobalConfig? = null
    var sysMaintenance: SysMaintenance? = null
    var isLaunched: Boolean = false
    /**
     * Starts with four empty lists, so readers never see null before a real config is set.
     */
    var domainConfig = DomainConfig(
        emptyList(),
        emptyList(),
        emptyList(),
        emptyList()
    )

    val isAnchorVersion get() = "shuser".let{ it == "anchor" || it == "shanchor"}

    // Callers also use these in getter and function form.
    @JvmName("isAnchorVersionFn") fun isAnchorVersion() = isAnchorVersion
    /**
     * JvmName renames these functions so they don't clash with the JVM getter and setter that
     * Kotlin generates for the same properties.
     */
    @JvmName("globalConfigFn") fun getGlobalConfig() = globalConfig
    @JvmName("globalConfigFn") fun setGlobalConfig(config: GlobalConfig?) { globalConfig = config }
    @JvmName("domainConfigFn") fun getDomainConfig() = domainConfig
}
