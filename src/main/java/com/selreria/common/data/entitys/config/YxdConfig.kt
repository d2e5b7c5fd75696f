/*
 * Pairs a Yxd app key with its domain parameter sets.
 */
package com.selreria.common.data.entitys.config

class YxdConfig {
    var app_key: String? = null
    var params: YxdDomainConfig? = null
}
