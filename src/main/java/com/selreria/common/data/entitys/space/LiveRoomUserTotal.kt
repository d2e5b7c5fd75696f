/*
 * Room online count kept as a string, with a nullable user list.
 */
package com.selreria.common.data.entitys.space

import com.selreria.common.data.entitys.user.LiveRoomUser

/**
 * @output: 房间内在线人员总数，包含在线列表
 */
class LiveRoomUserTotal {
  var total : String ? =null
  var list: List<LiveRoomUser>? = null
}
