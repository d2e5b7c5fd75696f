/*
 * Open User subtype for people in a live room, adding an admin code and a guard string, both
 * parceled after the User data.
 */
package com.selreria.common.data.entitys.user

import android.os.Parcel
import android.os.Parcelable

open class LiveRoomUser : User {

    var is_admin: Int? = null          //是否是管理员
    var guard: String? = null        //是否是守护

    constructor() : super()

    /**
     * is_admin uses readValue and writeValue rather than readInt so that null survives the round
     * trip; the as? cast gives null if the stored value is not an Int.
     */
    constructor(parcel: Parcel) : super(parcel) {
        is_admin = parcel.readValue(Int::class.java.classLoader) as? Int
        guard = parcel.readString()
    }

    /**
     * Only the code 1 counts as admin; null, 0 or any other number returns false.
     */
    fun isAdmin() :Boolean{
        return is_admin !=null && is_admin==1
    }

    fun set_admin(admin: Int) { is_admin = admin }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeValue(is_admin)
        parcel.writeString(guard)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveRoomUser> {
        override fun createFromParcel(parcel: Parcel): LiveRoomUser {
            return LiveRoomUser(parcel)
        }

        override fun newArray(size: Int): Array<LiveRoomUser?> {
            return arrayOfNulls(size)
        }
    }
}
