package com.selreria.common.data.entitys

import androidx.annotation.Keep
import com.selreria.common.http.ApiException

@Keep
data class ApiResponse<T>(
    var code: String,
    var msg: String = "",
    var result: T?
) {

    /**
     * Only RESPONSE_OK returns result; any other code throws ApiException. A result the server
     * left null is returned as it is.
     */
    @Suppress("UNCHECKED_CAST")
    fun apiData(): T {
        if (code == RESPONSE_OK) {
            return result as T
        }
        throw ApiException(code, msg)
    }

    /**
     * The same for callers that name the type, as in apiData<Balance>().
     */
    @Suppress("UNCHECKED_CAST")
    fun <R : T> apiData(vararg none: Unit): R = apiData() as R

}
