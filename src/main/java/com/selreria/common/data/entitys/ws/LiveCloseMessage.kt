package com.selreria.common.data.entitys.ws

import com.selreria.common.data.entitys.live.LiveClose

/**
 * 主播关播
 */
class LiveCloseMessage : BaseWSMessage<LiveClose>()
