/*
 * Holds the optional mine, to and anchor parties and moves them across an Android Parcel by hand,
 * so that they can be passed through Parcelable APIs. The CREATOR companion object is what the
 * platform calls to rebuild single instances and arrays.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable
import com.selreria.common.data.entitys.user.Anchor
import com.selreria.common.data.entitys.user.LiveRoomUser

class LiveRoomUserRelationship() : Parcelable {
    var mine: LiveRoomUser? = null //我自己
    var to: LiveRoomUser? = null //被关注人
    var anchor: Anchor? = null
    /**
     * Reads the three parties in exactly the order writeToParcel writes them. Swapping either side
     * would put values into the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        mine = parcel.readParcelable(LiveRoomUser::class.java.classLoader)
        to = parcel.readParcelable(LiveRoomUser::class.java.classLoader)
        anchor = parcel.readParcelable(Anchor::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(mine, flags)
        parcel.writeParcelable(to, flags)
        parcel.writeParcelable(anchor, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveRoomUserRelationship> {
        override fun createFromParcel(parcel: Parcel): LiveRoomUserRelationship {
            return LiveRoomUserRelationship(parcel)
        }

        override fun newArray(size: Int): Array<LiveRoomUserRelationship?> {
            return arrayOfNulls(size)
        }
    }

}
