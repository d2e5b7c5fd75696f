package com.selreria.common.http

import com.google.gson.JsonParser
import com.selreria.common.app.Session
import com.selreria.common.data.entitys.RESPONSE_CODE_SYSTEM_MAINTENANCE
import com.selreria.common.data.entitys.SysMaintenance
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.common.serializable.SerializableManger
import okhttp3.OkHttpClient

object HttpClientManager {

    /**
     * Shared by every API call; sends the signed-in user's token as
     * "Authorization: <token_type> <access_token>".
     */
    val apiHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val user = UserLiveData.get().value
                val request = chain.request().newBuilder()
                if (!user?.access_token.isNullOrEmpty()) {
                    request.header("Authorization", "${user?.token_type} ${user?.access_token}")
                }
                chain.proceed(request.build())
            }
            .addInterceptor { chain ->
                val response = chain.proceed(chain.request())
                // 系统维护: the notice opens the maintenance screen, so callers drop code 9000.
                val json = runCatching { JsonParser.parseString(response.peekBody(Long.MAX_VALUE).string()).asJsonObject }.getOrNull()
                if (json?.get("code")?.toString()?.trim('"') == RESPONSE_CODE_SYSTEM_MAINTENANCE) {
                    Session.sysMaintenance = SerializableManger.faultTolerantGson.fromJson(json.get("result"), SysMaintenance::class.java)
                    AppRouter.routeSysMaintenanceActivity()
                }
                response
            }
            .build()
    }

    /**
     * A new client on every read: WebSocketService shuts this client's dispatcher down once the
     * socket is opened. The token travels in the socket URL.
     */
    val webSocketHttpClient: OkHttpClient
        get() = OkHttpClient.Builder().build()
}
