/*
 * Holds one shared Gson built with FaultTolerantTypeAdapterFactory, exposed as a property and, to
 * Java, as faultTolerantGsonFn().
 */
package com.selreria.common.serializable

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object SerializableManger {
    /**
     * 提供Gson，集成容错解析器
     */
    val faultTolerantGson: Gson = GsonBuilder()
        .registerTypeAdapterFactory(FaultTolerantTypeAdapterFactory())
        .create()
    @JvmName("faultTolerantGsonFn") fun getFaultTolerantGson() = faultTolerantGson
}
