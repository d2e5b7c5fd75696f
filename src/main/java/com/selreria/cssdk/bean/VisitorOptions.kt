/*
 * Visitor identity (id, name and avatar URL) that travels as a Parcelable, with all three nullable
 * strings written and read back.
 */
package com.selreria.cssdk.bean

import android.os.Parcel
import android.os.Parcelable

class VisitorOptions() : Parcelable {

    var visiter_id: String? = null //访客id
    var visiter_name: String? = null //访客名字
    var avatar: String? = null //头像url

    /**
     * The field order must match writeToParcel: id, name, then avatar.
     */
    constructor(parcel: Parcel) : this() {
        visiter_id = parcel.readString()
        visiter_name = parcel.readString()
        avatar = parcel.readString()
    }

    /**
     * writeString accepts null, so missing values come back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(visiter_id)
        parcel.writeString(visiter_name)
        parcel.writeString(avatar)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VisitorOptions> {
        override fun createFromParcel(parcel: Parcel): VisitorOptions {
            return VisitorOptions(parcel)
        }

        override fun newArray(size: Int): Array<VisitorOptions?> {
            return arrayOfNulls(size)
        }
    }
}
