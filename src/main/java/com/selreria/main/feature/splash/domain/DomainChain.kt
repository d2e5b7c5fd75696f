package com.selreria.main.feature.splash.domain

import com.selreria.common.data.entitys.config.DomainConfig
import com.selreria.main.feature.splash.domain.interceptors.DomainInterceptor
import com.selreria.main.feature.splash.domain.interceptors.SettingDomainInterceptor
import com.selreria.main.feature.splash.domain.interceptors.YxdCacheInterceptor

/**
 * Asks each domain interceptor in turn: the cached game-shield (YXD) domains first, then the
 * domains of the app's settings.
 */
class DomainChain(
    private val interceptors: List<DomainInterceptor> = listOf(YxdCacheInterceptor(), SettingDomainInterceptor()),
    private val index: Int = 0
) : DomainInterceptor.Chain {

    override suspend fun proceed(): DomainConfig? =
        interceptors.getOrNull(index)?.intercept(DomainChain(interceptors, index + 1))
}
