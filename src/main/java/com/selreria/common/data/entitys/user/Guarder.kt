/*
 * Extends the live-status user with a join time string, appended to the parcel after live_id and
 * the User data.
 */
package com.selreria.common.data.entitys.user

import android.os.Parcel
import android.os.Parcelable

class Guarder : LiveStatusUser {

    var time: String? = null    //加入时间

    constructor() : super()

    /**
     * time is read last because writeToParcel writes it only after LiveStatusUser has written its
     * own data.
     */
    constructor(parcel: Parcel) : super(parcel) {
        time = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(time)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Guarder> {
        override fun createFromParcel(parcel: Parcel): Guarder {
            return Guarder(parcel)
        }

        override fun newArray(size: Int): Array<Guarder?> {
            return arrayOfNulls(size)
        }
    }
}
