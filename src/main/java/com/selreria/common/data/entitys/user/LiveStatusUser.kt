/*
 * User subtype that carries a live_id and a follow flag, and serves as the parceled base that
 * Guarder extends.
 */
package com.selreria.common.data.entitys.user

import android.os.Parcel
import android.os.Parcelable

/**
 * 带直播状态的用户实体
 */
open class LiveStatusUser : User {

    var live_id: String? = null
    /**
     * Not written to the parcel, so a copy rebuilt from a Parcel starts with true.
     */
    var isFollow = true

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel) {
        live_id = parcel.readString()
    }

    /**
     * Any live_id other than the string "0" counts as living, null included: "0" gives false,
     * while "12" or null gives true.
     */
    fun isLiving(): Boolean {
        return live_id!="0"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(live_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveStatusUser> {
        override fun createFromParcel(parcel: Parcel): LiveStatusUser {
            return LiveStatusUser(parcel)
        }

        override fun newArray(size: Int): Array<LiveStatusUser?> {
            return arrayOfNulls(size)
        }
    }
}
