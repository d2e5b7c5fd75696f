package com.selreria.common.http

/**
 * A response whose code is not RESPONSE_OK; code and message are the server's.
 */
class ApiException(val code: String, override val message: String) : RuntimeException(message)
