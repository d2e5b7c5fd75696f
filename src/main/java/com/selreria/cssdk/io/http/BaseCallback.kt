/*
 * Adapts Retrofit's callback so subclasses get onSuccess only with a non-null body, and every
 * other outcome goes to onFailure.
 */
package com.selreria.cssdk.io.http

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class BaseCallback<T> : Callback<T> {
    final override fun onResponse(call: Call<T>, response: Response<T>) {
        val body: T? = response.body()
        if (response.isSuccessful) {
            if (body != null) {
                onSuccess(call, body)
            } else {
                onFailure(call, RuntimeException("The body is null"))
            }
        } else {
            val error = response.errorBody()?.string()
            // A non-2xx status reports the raw error body text, or a null message when there is
            // none.
            onFailure(call, RuntimeException(error))
        }
    }

    /**
     * The default ignores failures; override it to see them.
     */
    override fun onFailure(call: Call<T>?, throwable: Throwable) {}

    abstract fun onSuccess(call: Call<T>, response: T)

    open fun onProgress(total: Long, written: Long) {}
}
