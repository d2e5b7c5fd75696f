/*
 * Builds a Retrofit implementation of a service interface for a base URL. It uses the shared API
 * HTTP client, Gson for bodies, and a callback executor that posts asynchronous results to the
 * main thread.
 */
package com.selreria.update.http

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.selreria.common.http.HttpClientManager
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 接口api工厂类
 */
object ApiFactory {

    fun <T> create(baseUrl: String, clazz: Class<T>): T{

        // A new Retrofit is built on every call, and Retrofit rejects a base URL whose path does
        // not end in a slash.
        val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HttpClientManager.apiHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
                // the callers show dialogs from their callbacks: these come on the main thread, as on Android
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .build()

        return retrofit.create(clazz)
    }
    private fun getInterceptor(): Interceptor {
        val interceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger{ message -> Log.d("updateLocal", "OkHttp: $message")})
        // BODY level logs headers and full request and response bodies under the updateLocal tag.
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        return interceptor
    }
}
