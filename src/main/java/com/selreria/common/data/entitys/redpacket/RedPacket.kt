package com.selreria.common.data.entitys.redpacket

import android.os.Parcel
import android.os.Parcelable

/**
 * Describe：底部彩票口令红包list数据
 */
class RedPacket: Parcelable {

  var status: Int? = null // 口令状态：1 已抢 2 过期 3 倒计时 4 设置口令
  var is_receive: Int? = null
  var start_countdown: Long = 0L

  /**
   * Only exactly 1 counts as received; null or any other value gives false.
   */
  fun isReceive() = is_receive == 1

  // Only a presence marker is written; the fields are not parcelled
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(1)
  }

  override fun describeContents() = 0

  companion object CREATOR: Parcelable.Creator<RedPacket> {
    override fun createFromParcel(parcel: Parcel): RedPacket? {
      // A written RedPacket always reads back with default fields, losing its status and
      // countdown.
      return if (parcel.readInt() != 0) RedPacket() else null
    }

    override fun newArray(size: Int): Array<RedPacket?> {
      return arrayOfNulls(size)
    }
  }
}
