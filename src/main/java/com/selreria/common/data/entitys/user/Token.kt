package com.selreria.common.data.entitys.user

/**
 * A refreshed token; SplashRepository copies both fields onto the stored user.
 */
class Token {
    var token_type: String? = null
    var access_token: String? = null
}
