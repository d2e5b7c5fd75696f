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
     * Only RESPONSE_OK returns result, possibly null; any other code throws ApiException.
     */
    fun apiData(): T?{
        if (code == RESPONSE_OK) {
            return result
        }
        throw ApiException(code, msg)
    }

}
