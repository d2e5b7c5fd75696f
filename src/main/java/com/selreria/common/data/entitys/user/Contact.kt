/*
 * Contact entry of id, name and value, all nullable, that can pass through an Android Parcel; as a
 * data class it compares and copies by these three fields.
 */
package com.selreria.common.data.entitys.user

import android.os.Parcel
import android.os.Parcelable

data class Contact(var id: String? = null,
                   var name: String? = null,
                   var value: String? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Contact> {
        override fun createFromParcel(parcel: Parcel): Contact {
            // Reads in the same id, name, value order that writeToParcel writes; changing the
            // order on one side only would shuffle the values between fields.
            return Contact(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Contact?> {
            return arrayOfNulls(size)
        }
    }
}
