package com.selreria.common.data.entitys.live

/**
 * 直播拉流地址
 */
data class LivePullUrl(var pull_url:String = "")
