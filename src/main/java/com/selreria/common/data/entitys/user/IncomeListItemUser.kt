/*
 * Income-list row built on User, adding content, money and guard strings that travel through a
 * Parcel after the User data.
 */
package com.selreria.common.data.entitys.user

import android.os.Parcel
import android.os.Parcelable

class IncomeListItemUser : User {

    var content: String? = null
    var money:String?=null
    var guard:String?=null

    constructor() : super()

    /**
     * Reads content, money and guard in exactly the order writeToParcel writes them; a new field
     * must be added at the same position on both sides.
     */
    constructor(parcel: Parcel) : super(parcel) {
        content = parcel.readString()
        money = parcel.readString()
        guard = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(content)
        parcel.writeString(money)
        parcel.writeString(guard)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IncomeListItemUser> {
        override fun createFromParcel(parcel: Parcel): IncomeListItemUser {
            return IncomeListItemUser(parcel)
        }

        override fun newArray(size: Int): Array<IncomeListItemUser?> {
            return arrayOfNulls(size)
        }
    }
}
