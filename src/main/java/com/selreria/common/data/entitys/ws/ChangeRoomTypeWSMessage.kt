/*
 * A socket message whose data is a LiveRoomType.
 */
package com.selreria.common.data.entitys.ws

import com.selreria.common.data.entitys.live.LiveRoomType

class ChangeRoomTypeWSMessage : BaseWSMessage<LiveRoomType>()
