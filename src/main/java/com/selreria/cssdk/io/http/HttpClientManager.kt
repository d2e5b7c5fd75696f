/*
 * Owns the one OkHttpClient shared by Api's Retrofit services and Glide image loading.
 */
package com.selreria.cssdk.io.http

import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.internal.threadFactory

import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object HttpClientManager {
    /**
     * No core threads and a SynchronousQueue: each call gets an idle or new non-daemon thread, and
     * idle threads exit after 60 seconds.
     */
    val executorService = ThreadPoolExecutor(
        0, Int.MAX_VALUE, 60, TimeUnit.SECONDS,
        SynchronousQueue(), threadFactory("OkHttp Dispatcher", false)
    )

    val client: OkHttpClient = OkHttpClient.Builder()
        .readTimeout(130, TimeUnit.SECONDS)
        .dispatcher(Dispatcher(executorService))
        .build()

}
