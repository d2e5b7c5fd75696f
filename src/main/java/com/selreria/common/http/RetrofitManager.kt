/*
 * Caches one Retrofit instance for the current API base URL, built on the shared OkHttp client and
 * the fault-tolerant Gson.
 */
package com.selreria.common.http

import com.selreria.common.app.Session
import com.selreria.common.serializable.SerializableManger
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManager {
    private var baseUrl: String? = null
    private lateinit var retrofit: Retrofit

    /**
     * Built on Session.domainConfig.apiUrl, and built again when the domain changes.
     */
    val apiRetrofit: Retrofit
        /**
         * Synchronized, so that two threads reading during a domain change neither build two
         * instances nor read retrofit before it is set.
         */
        @Synchronized get() {
            val url = Session.domainConfig.apiUrl
            if (url != baseUrl) {
                retrofit = Retrofit.Builder()
                    .baseUrl(url)
                    .client(HttpClientManager.apiHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(SerializableManger.faultTolerantGson))
                    .build()
                baseUrl = url
            }
            return retrofit
        }

    /**
     * Java callers get the same cached instance through apiRetrofitFn.
     */
    @JvmName("apiRetrofitFn") fun getApiRetrofit() = apiRetrofit
}
