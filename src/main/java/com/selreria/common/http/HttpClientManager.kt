package com.selreria.common.http

import com.selreria.common.livedata.UserLiveData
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
            .build()
    }

    /**
     * A new client on every read: WebSocketService shuts this client's dispatcher down once the
     * socket is opened. The token travels in the socket URL.
     */
    val webSocketHttpClient: OkHttpClient
        get() = OkHttpClient.Builder().build()
}
