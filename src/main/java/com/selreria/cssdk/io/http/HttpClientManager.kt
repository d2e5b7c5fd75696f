package com.selreria.cssdk.io.http

import com.selreria.cssdk.libs.okhttp3_10_0.Dispatcher
import com.selreria.cssdk.libs.okhttp3_10_0.OkHttpClient
import com.selreria.cssdk.libs.okhttp3_10_0.internal.Util

import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object HttpClientManager {
    /**
     * No core threads, no upper bound and a SynchronousQueue. A call with no idle thread starts a
     * new one, and idle threads end after 60 s.
     */
    val executorService = ThreadPoolExecutor(
        0, Int.MAX_VALUE, 60, TimeUnit.SECONDS,
        SynchronousQueue(), Util.threadFactory("OkHttp Dispatcher", false)
    )

    /**
     * A read may block up to 130 s before the call fails.
     */
    val client: OkHttpClient = OkHttpClient.Builder()
        .readTimeout(130, TimeUnit.SECONDS)
        .dispatcher(Dispatcher(executorService))
        .build()

}
