/*
 * Builds a DomainConfig of api, public, websocket and optional boss public URLs from a yxd entry
 * in the global config. Subclasses implement intercept and call chain.proceed() to hand off to the
 * next stage when they cannot produce a config. getGlobal fetches the global config from a given
 * API base, yxd2YxdConfig decrypts the entry's content into parameters, and getDomainByYxd
 * initializes YxdHelper with the app key and resolves the first node of each URL list. cacheYxd
 * keeps the raw entry in shared preferences under key_yxd_config for later runs.
 */
package com.selreria.main.feature.splash.domain.interceptors

import com.aliyun.security.yunceng.android.sdk.YunCeng
import com.google.gson.Gson
import com.selreria.common.data.entitys.config.DomainConfig
import com.selreria.common.data.entitys.config.GlobalConfig
import com.selreria.common.data.entitys.config.YxdConfig
import com.selreria.common.data.entitys.config.YxdDomainConfig
import com.selreria.common.http.ApiService
import com.selreria.common.serializable.SerializableManger
import com.selreria.common.utils.DecryptUtil
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.SPHelper
import com.selreria.main.feature.splash.domain.YxdHelper

/**
 * Prefix on every log line of the domain lookup, so all its steps can be filtered together.
 */
const val TAG_GET_DOMAIN = "get_domain->"

abstract class DomainInterceptor {

    interface Chain {
        /**
         * Returns the config produced by the next stage, or null when it has none.
         */
        suspend fun proceed(): DomainConfig?
    }

    abstract suspend fun intercept(chain: Chain): DomainConfig?


    suspend fun getGlobal(apiUrl: String?): GlobalConfig {
        LogUtils.i("${TAG_GET_DOMAIN}请求global配置")
        // The fixed path is appended to apiUrl as given, so a null apiUrl is written into the URL
        // as the text null.
        return ApiService.create().getGlobalConfig("${apiUrl}/App/Setting/Global").apiData()
    }

    fun yxd2YxdConfig(yxd: GlobalConfig.Yxd): YxdConfig {
        return YxdConfig().apply {
            this.app_key = yxd.app_key
            // Params stay null when the entry has no content, so callers must check params before
            // resolving.
            this.params = if (yxd.content != null) decryptYxdDomainConfig(yxd.content!!) else null
        }
    }

    fun cacheYxd(newYxd: GlobalConfig.Yxd) {
        LogUtils.i("${TAG_GET_DOMAIN}缓存yxd信息")
        // Stores the raw encrypted entry, not the decrypted params, so each read of the cache
        // decrypts again.
        SPHelper.setStringValue("key_yxd_config", SerializableManger.getFaultTolerantGson().toJson(newYxd))
    }

    fun getDomainByYxd(yxdConfig: YxdConfig): DomainConfig? {
        LogUtils.i("${TAG_GET_DOMAIN}通过游戏盾配置转换Domain")
        // If YxdHelper.init fails for the app key, no domain is returned.
        return if (YxdHelper.init(yxdConfig.app_key)) {
            val params = yxdConfig.params
            // Only the first node of each list is used, and the others are ignored.
            val api = params?.api_url?.firstOrNull()?.getUrl()
            val public = params?.public_url?.firstOrNull()?.getUrl()
            val ws = params?.ws_url?.firstOrNull()?.getUrl()
            val bossPublic = params?.boss_public_url?.firstOrNull()?.getUrl()

            LogUtils.i("${TAG_GET_DOMAIN}结束：获取结果：api_url=${api} public_url=${public} ws_url=${ws}")

            // Boss public URL is optional, but a null or empty api, public or ws URL makes the
            // whole result null so the caller falls back.
            if (api.isNullOrEmpty() || public.isNullOrEmpty() || ws.isNullOrEmpty()) {
                null
            } else {
                DomainConfig(
                    listOf(api),
                    listOf(public),
                    listOf(ws),
                    listOfNotNull(bossPublic)
                )
            }
        } else null
    }

    private fun YxdDomainConfig.YxdDomainParams.getUrl(): String? {
        val json = SerializableManger.getFaultTolerantGson().toJson(this)
        LogUtils.i("${TAG_GET_DOMAIN}$json")
        return if (type == null || type != 1) {
            return "$protocol://$node:$port"
        } else {
            // The SDK writes the local proxy address and port into these buffers.
            val targetIp = StringBuffer()
            val targetPort = StringBuffer()
            // Only a return code of 0 counts as success, and any other code gives a null URL.
            if (proxyTcpByDomainRet(node, target, port, targetIp, targetPort) == 0) {
                return "$protocol://$targetIp:$targetPort"
            } else {
                null
            }
        }
    }

    private fun proxyTcpByDomainRet(
        node: String?,
        target: String?,
        port: String?,
        targetIp: StringBuffer,
        targetPort: StringBuffer
    ): Int {
        return YunCeng.getProxyTcpByDomain("Default", node, target, port, targetIp, targetPort)
    }

    private fun decryptYxdDomainConfig(result: String): YxdDomainConfig {
        // Malformed content throws from here, and the exception reaches the caller of
        // yxd2YxdConfig.
        val json = DecryptUtil.decryptECB(result, "YOUR_YXD_DECRYPT_KEY")
        return Gson().fromJson(json, YxdDomainConfig::class.java)
    }
}
