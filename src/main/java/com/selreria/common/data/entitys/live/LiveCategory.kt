/*
 * Parcelable live category of four nullable strings. The Parcel constructor reads them in exactly
 * the order writeToParcel writes them: id, name, icon_uri, desc.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable

data class LiveCategory(
    val id: String?,
    val name: String?,
    val icon_uri: String?,
    val desc: String?
) : Parcelable {
    /**
     * The read order must match writeToParcel, or values land in the wrong properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(icon_uri)
        parcel.writeString(desc)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Lets Android rebuild instances and typed arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<LiveCategory> {
        override fun createFromParcel(parcel: Parcel): LiveCategory {
            return LiveCategory(parcel)
        }

        override fun newArray(size: Int): Array<LiveCategory?> {
            return arrayOfNulls(size)
        }
    }
}
