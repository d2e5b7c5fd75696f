/*
 * Red packet in the bottom list, holding its state, countdown and optional game round, written to
 * and read from a Parcel by hand. writeToParcel and createFromParcel handle the same fields in the
 * same order, so a field added to one must be added to the other at the same position.
 */
package com.selreria.common.data.entitys.redpacket

import android.os.Parcel
import android.os.Parcelable
import com.selreria.common.data.enums.RedPacketStatusEnum

/**
 * Describe：底部彩票口令红包list数据
 */
class RedPacket: Parcelable {

  var status: Int? = null // 口令状态：1 已抢 2 过期 3 倒计时 4 设置口令
  var is_receive: Int? = null
  var start_countdown: Long = 0L

  /**
   * Seconds the packet stays open.
   */
  var left_time: Int? = null

  /**
   * The game round the packet runs on.
   */
  var round: Round? = null

  /**
   * True only when is_receive is exactly 1; null or any other value counts as not received.
   */
  fun isReceive() = is_receive == 1

  /**
   * command_red_packet_end sends a packet whose status is FINISHED.
   */
  val isFinish get() = status == RedPacketStatusEnum.FINISHED.value

  class Round {
    var id: String? = null
    var numbers: List<String>? = null
    var type: String? = null
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // Leading marker: createFromParcel returns null when it reads 0 here, so this must stay first
    // and nonzero.
    parcel.writeInt(1)
    parcel.writeValue(status)
    parcel.writeValue(is_receive)
    parcel.writeLong(start_countdown)
    parcel.writeValue(left_time)
    // Presence flag for round: 0 means nothing follows, 1 means id, numbers and type follow in
    // that order.
    parcel.writeInt(if (round == null) 0 else 1)
    round?.let {
      parcel.writeString(it.id)
      parcel.writeStringList(it.numbers)
      parcel.writeString(it.type)
    }
  }

  override fun describeContents() = 0

  companion object CREATOR: Parcelable.Creator<RedPacket> {
    override fun createFromParcel(parcel: Parcel): RedPacket? {
      if (parcel.readInt() == 0) return null
      return RedPacket().apply {
        status = parcel.readValue(Int::class.java.classLoader) as? Int
        is_receive = parcel.readValue(Int::class.java.classLoader) as? Int
        start_countdown = parcel.readLong()
        left_time = parcel.readValue(Int::class.java.classLoader) as? Int
        if (parcel.readInt() != 0) round = Round().apply {
          id = parcel.readString()
          numbers = parcel.createStringArrayList()
          type = parcel.readString()
        }
      }
    }

    override fun newArray(size: Int): Array<RedPacket?> {
      return arrayOfNulls(size)
    }
  }
}
