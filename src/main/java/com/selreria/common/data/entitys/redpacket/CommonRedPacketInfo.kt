package com.selreria.common.data.entitys.redpacket

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Describe：彩票口令红包实体类   普通领取或提交领取时后台返回的红包信息
 */
@Parcelize
data class CommonRedPacketInfo(
  val testkey: String?,
  var type: String?,
  val start_time: String?,
  var status: Int?,
  // 1 已抢 0 未抢
  val is_receive: String?,
  val receive_amount: String?,
  val availability: String?,
  val vip: String?,
  val vip_limit: String?,
  val vip_target: String?,
  val issue_condition: String?,
  val issue_target: String?,
  val number_end: String?,
  val total_issue_amount: String?,
  val audit_multiple: String?,
  val today_receive: String?,
  val show_status: String?,
  val command: String?,
  val total_number: String?
) : Parcelable
