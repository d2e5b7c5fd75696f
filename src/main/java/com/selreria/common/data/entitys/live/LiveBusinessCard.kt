/*
 * Parcelable holder of two nullable Int switches and an icon URI. Each Int is written as a
 * presence flag followed by its value, so writeToParcel and createFromParcel must keep the same
 * field order.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable

data class LiveBusinessCard(
    val switch: Int? = null,
    val anchor_switch: Int? = null,
    val icon_uri: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<LiveBusinessCard> {
        /**
         * Reads one flag per Int, and a nonzero flag means a value follows. For example, ints 0,
         * 1, 5 followed by the string give switch = null and anchor_switch = 5.
         */
        override fun createFromParcel(parcel: Parcel): LiveBusinessCard {
            return LiveBusinessCard(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LiveBusinessCard?> {
            return arrayOfNulls(size)
        }
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (switch != null) {
            parcel.writeInt(1)
            parcel.writeInt(switch)
        } else {
            parcel.writeInt(0)
        }
        if (anchor_switch != null) {
            parcel.writeInt(1)
            parcel.writeInt(anchor_switch)
        }else {
            parcel.writeInt(0)
        }
        parcel.writeString(icon_uri)
    }
}
