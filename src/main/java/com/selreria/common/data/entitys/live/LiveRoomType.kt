/*
 * Holds a room's billing settings and moves them across Parcels. The nullable type and pay each go
 * as a presence int followed by the value, price goes as a nullable string and free_watch_time as
 * a plain long. createFromParcel reads them back in that same order.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable

/*
pay  "是否需要购买  0: 不需要 1：需要  只有收费的时候才有此字段"
type "房间类型 1:不计费,有私聊 2:免费,只能公屏 3:前半时间免费,后半时间收费 4:全程收费 5:按时长收费  6:按次计费  7:按次保时计费  10:优享产品"
 */

class LiveRoomType(
    var type: Int? = null,
    var price: String? = null,
    var pay: Int? = null,
    var free_watch_time: Long = 0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (type != null) {
            parcel.writeInt(1)
            parcel.writeInt(type!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(price)
        if (pay != null) {
            parcel.writeInt(1)
            parcel.writeInt(pay!!)
        } else {
            parcel.writeInt(0)
        }
        // free_watch_time cannot be null, so it needs no flag and defaults to 0.
        parcel.writeLong(free_watch_time)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveRoomType> {
        override fun createFromParcel(parcel: Parcel): LiveRoomType {
            // For type 4, price null and pay 1, the reader takes the ints 1 and 4, a null string,
            // the ints 1 and 1, then the long.
            return LiveRoomType(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<LiveRoomType?> {
            return arrayOfNulls(size)
        }
    }

}
