/*
 * Command red packet data; only status and start_countdown can change, every other field is a
 * string.
 */
package com.selreria.common.data.entitys.redpacket

class CommandRedPacketInfo(
  var status: Int,
  val is_receive: String,
  val receive_amount: String,
  val availability: String,
  val number_end: String,
  val total_issue_amount: String,
  val command: String,
  val total_number: String,
  var start_countdown: Long
)
