package com.selreria.main.feature.splash.domain.interceptors

import com.selreria.common.app.CommonApplication
import com.selreria.common.data.entitys.config.DomainConfig
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.SysMetaUtil

/**
 * The chain's last link: the api, public, ws and boss addresses of the manifest's meta-data
 * (DOMAIN_API_URL, DOMAIN_PUBLIC_URL, DOMAIN_WS_URL, DOMAIN_BOSS_PUBLIC_URL).
 */
class SettingDomainInterceptor : DomainInterceptor() {

    override suspend fun intercept(chain: Chain): DomainConfig? {
        fun setting(key: String) = SysMetaUtil.getMetaDataString(CommonApplication.INSTANCE, key)
        LogUtils.i("${TAG_GET_DOMAIN}使用配置的域名")
        return DomainConfig(
            listOf(setting("DOMAIN_API_URL")),
            listOf(setting("DOMAIN_PUBLIC_URL")),
            listOf(setting("DOMAIN_WS_URL")),
            listOf(setting("DOMAIN_BOSS_PUBLIC_URL"))
        )
    }
}
