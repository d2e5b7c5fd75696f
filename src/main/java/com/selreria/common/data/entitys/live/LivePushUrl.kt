package com.selreria.common.data.entitys.live

/**
 * 推流地址
 */
data class LivePushUrl(var push_url:String = "",var line_id:String? = null)
