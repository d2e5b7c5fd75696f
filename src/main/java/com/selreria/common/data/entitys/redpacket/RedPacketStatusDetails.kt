/*
 * Status query result: packet totals plus a per-user list, each entry extending LiveRoomUser with
 * an amount string that defaults to empty.
 */
package com.selreria.common.data.entitys.redpacket

import com.selreria.common.data.entitys.user.LiveRoomUser

/**
 * Describe：查询口令红包状态实体类
 */
class RedPacketStatusDetails {

  var status: Int? = null // 口令状态：1 已抢 2 过期 3 倒计时 4 设置口令
  var amount_type: Int? = null
  var total_number: Int = 0
  var total_issue_amount: Double = 0.00
  var total_people_num: Int = 0
  var total_receive_amount: Double = 0.00
  var list: List<RedPacketUser>? = null

  class RedPacketUser : LiveRoomUser() {
    var amount: String = ""
  }
}
