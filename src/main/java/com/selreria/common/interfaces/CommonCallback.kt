/*
 * Callback contract for an operation's outcome: a success message, or a failure code plus message.
 */
package com.selreria.common.interfaces

interface CommonCallback {
    fun onSuccess(msg: String)
    fun onFailed(code: Int, msg: String)
}
