/*
 * User subtype that adds a fan count and carries it through Android Parcel round trips after the
 * data handled by the User parent.
 */
package com.selreria.common.data.entitys.user

import android.os.Parcel
import android.os.Parcelable

class Anchor : User {

    var fans_num: String? = null    //粉丝数

    constructor() : super()

    /**
     * The parent constructor reads its part first, so fans_num must be read last, matching the
     * order in which writeToParcel writes it.
     */
    constructor(parcel: Parcel) : super(parcel) {
        fans_num = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(fans_num)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Anchor> {
        override fun createFromParcel(parcel: Parcel): Anchor {
            return Anchor(parcel)
        }

        override fun newArray(size: Int): Array<Anchor?> {
            return arrayOfNulls(size)
        }
    }
}
