package com.selreria.topup.entity

/**
 * 新增银行卡状态
 */
data class TopupStatus(val status: String)
