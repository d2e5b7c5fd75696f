package com.selreria.main.feature.splash

/**
 * 用户登录时的商户id
 */
const val APP_MERCHANT_ID = "com.newdt02usera.jack"
