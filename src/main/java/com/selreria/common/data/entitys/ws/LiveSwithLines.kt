package com.selreria.common.data.entitys.ws

import com.selreria.common.data.entitys.live.LivePushUrl

/**
 * 切换推流的线路 data 类型
 */
class LiveSwithLines : BaseWSMessage<LivePushUrl>()
