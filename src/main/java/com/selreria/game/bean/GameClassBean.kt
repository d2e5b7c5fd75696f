/*
 * Describes a game category by type, name and icon, and is Parcelable so Android can pass it
 * between components.
 */
package com.selreria.game.bean

import android.os.Parcel
import android.os.Parcelable

data class GameClassBean (
    var game_type: String = "",
    var name: String?= null,
    var icon:String?=null
) : Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel: game_type, name, then icon.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(game_type)
        parcel.writeString(name)
        parcel.writeString(icon)
    }

    class Creator : Parcelable.Creator<GameClassBean> {
        override fun createFromParcel(parcel: Parcel): GameClassBean {
            // The !! works because game_type is never null when written; a parcel whose first
            // string is null would throw here.
            return GameClassBean(parcel.readString()!!, parcel.readString(), parcel.readString())
        }
        override fun newArray(size: Int): Array<GameClassBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GameClassBean> = Creator()
    }
}
