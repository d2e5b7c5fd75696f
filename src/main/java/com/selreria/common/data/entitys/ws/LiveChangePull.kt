package com.selreria.common.data.entitys.ws

import com.selreria.common.data.entitys.live.LivePullUrl

/**
 * 切换线路
 */
class LiveChangePull : BaseWSMessage<LivePullUrl>()
