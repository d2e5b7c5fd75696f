/*
 * Holds the Retrofit services built on the shared OkHttp client and CustomGson converter.
 * hostApiService stays bound to BeLive.HOST; apiService starts there and is rebuilt whenever
 * updateApiService receives a different base URL.
 */
package com.selreria.cssdk.io.http

import com.selreria.cssdk.BeLive
import com.selreria.cssdk.common.CustomGson
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.Retrofit

object Api {

    /**
     * Null until the first update, so the first call always rebuilds, even when it passes
     * BeLive.HOST.
     */
    private var baseUrl: String? = null

    val hostApiService: HostApiService = Retrofit.Builder()
        .client(HttpClientManager.client)
        .addConverterFactory(GsonConverterFactory.create(CustomGson.INSTANCE))
        .baseUrl(BeLive.HOST)
        .build()
        .create(HostApiService::class.java)

    var apiService: APIService =
        Retrofit.Builder()
            .client(HttpClientManager.client)
            .addConverterFactory(GsonConverterFactory.create(CustomGson.INSTANCE))
            .baseUrl(BeLive.HOST)
            .build().create(APIService::class.java)

    @Synchronized
    fun updateApiService(baseUrl: String): APIService {
        if (this.baseUrl != baseUrl) {
            apiService =
                Retrofit.Builder()
                    .client(HttpClientManager.client)
                    .addConverterFactory(GsonConverterFactory.create(CustomGson.INSTANCE))
                    .baseUrl(baseUrl)
                    .build().create(APIService::class.java)
            this.baseUrl = baseUrl
        }

        return apiService
    }
}
