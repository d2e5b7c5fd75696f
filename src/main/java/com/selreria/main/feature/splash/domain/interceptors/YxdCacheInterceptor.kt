/*
 * Tries to build a DomainConfig from the cached yxd entry before falling back to chain.proceed().
 * The cached entry is resolved into domains, and the global config is then fetched through the
 * resolved API URL so its yxd entry can be compared with the cached one. A match re-caches the
 * entry and returns the domain. A different but valid entry is resolved again, up to three times
 * by checkCount. Any other outcome clears the cache and runs the next stage.
 */
package com.selreria.main.feature.splash.domain.interceptors

import com.selreria.common.data.entitys.config.DomainConfig
import com.selreria.common.data.entitys.config.GlobalConfig
import com.selreria.common.serializable.SerializableManger
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.SPHelper

/**
 * checkCount is never reset, so reusing one instance carries earlier retries into later intercept
 * calls.
 */
class YxdCacheInterceptor : DomainInterceptor() {

    //校验次数
    private var checkCount = 0


    override suspend fun intercept(chain: Chain): DomainConfig? {
        val cache = SPHelper.getStringValue("key_yxd_config")
        // Only an empty string skips straight to the next stage, because a null cache makes this
        // test false and goes into the try block.
        if (cache?.isEmpty() == true) {
            LogUtils.i("${TAG_GET_DOMAIN}没有缓存yxd配置")
            return chain.proceed()
        }
        // Any exception from parsing or from transform, including decryption and the global
        // request, falls back to chain.proceed().
        return try {
            val oldYxd = SerializableManger.getFaultTolerantGson().fromJson(cache, GlobalConfig.Yxd::class.java)
            LogUtils.i("${TAG_GET_DOMAIN}使用缓存yxd配置：${cache}")
            transform(chain, oldYxd)
        } catch (e: Exception) {
            LogUtils.i("${TAG_GET_DOMAIN}缓存yxd数据反序列化失败")
            chain.proceed()
        }
    }

    private suspend fun transform(chain: Chain, oldYxd: GlobalConfig.Yxd): DomainConfig? {
        //使用缓存进行游戏盾检验，如果检验通过，以通过的域名再次请求global，global中的缓存相同
        val yxdConfig = yxd2YxdConfig(oldYxd)
        // A missing app key or params leaves domain null, which leads to clearing the cache below.
        val domain = if (yxdConfig.app_key.isNullOrEmpty() || yxdConfig.params == null) {
            null
        } else {
            getDomainByYxd(yxdConfig)
        }
        // Counts 0, 1 and 2 allow a pass, so at most three mismatches cause a new resolution, and
        // at 3 the cache is cleared.
        if (domain != null && checkCount < 3) {
            LogUtils.i("${TAG_GET_DOMAIN}通过游戏盾配置转换Domain成功")
            LogUtils.i("${TAG_GET_DOMAIN}请求Global接口")
            // Fetching global through the resolved API URL also checks that the resolved domain
            // answers.
            val currentYxd = getGlobal(domain.apiUrl).yxd
            LogUtils.i("${TAG_GET_DOMAIN}完成Global接口请求")
            if (currentYxd != null && !currentYxd.app_key.isNullOrEmpty() && !currentYxd.content.isNullOrEmpty() && currentYxd.app_key == oldYxd.app_key && currentYxd.content == oldYxd.content) {
                LogUtils.i("${TAG_GET_DOMAIN}Global中的游戏盾配置与缓存一致")
                //Global中的缓存与使用中的缓存相同，返回domain，并且重新缓存
                cacheYxd(currentYxd)
                LogUtils.i("${TAG_GET_DOMAIN}使用转换后的domain")
                return domain
            } else if (currentYxd != null && !currentYxd.app_key.isNullOrEmpty() && !currentYxd.content.isNullOrEmpty()) {
                LogUtils.i("${TAG_GET_DOMAIN}Global中的游戏盾配置与缓存不一致")
                //Global中的缓存非空，重新走一遍校验
                checkCount++
                return transform(chain, currentYxd)
            } else {
                LogUtils.i("${TAG_GET_DOMAIN}Global中没有有效游戏盾配置")
            }
        }
        //清空旧的游戏盾配置，走默认初始化
        SPHelper.setStringValue("key_yxd_config", "")
        return chain.proceed()
    }
}
