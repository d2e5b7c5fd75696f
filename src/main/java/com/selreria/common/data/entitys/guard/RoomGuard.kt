/*
 * Carries a room's guard list, the caller's own guard status and a guard count across Android
 * Parcels. RoomGuard writes a 1 or 0 presence flag before each nullable nested part, then the list
 * size and each GuardItem in turn, and finally guard_num. Its Parcel constructor reads back in
 * that same order, so the write side and the read side must change together. GuardItem uses the
 * same flag scheme for its nullable numbers, while GuardStatus writes just two strings.
 */
package com.selreria.common.data.entitys.guard

import android.os.Parcel
import android.os.Parcelable

data class RoomGuard(
    var list        :     List<GuardItem>? = null,
    var mine        :      GuardStatus? = null,
    var guard_num   :     String = "0",
) : Parcelable {

    /**
     * guard_num is read last with !!, so a parcel whose final string is null throws; writeToParcel
     * always writes this non-null field, so its own output reads back.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) {
            // The size follows a nonzero flag, and exactly that many GuardItem records are read in
            // a row; for example, flag 1 and size 2 give two item reads.
            val size = parcel.readInt()
            ArrayList<GuardItem>(size).apply {
                repeat(size) { add(GuardItem.CREATOR.createFromParcel(parcel)) }
            }
        } else null,
        if (parcel.readInt() != 0) GuardStatus.CREATOR.createFromParcel(parcel) else null,
        parcel.readString()!!
    )

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list writes only 0, and a non-null one writes 1, its size, then each item,
        // matching the reads in the Parcel constructor.
        list?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { item ->
                item.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)

        // The status is written inline after flag 1, and a lone 0 marks null.
        mine?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(guard_num)
    }



    /**
     * createFromParcel delegates to the Parcel constructor; newArray returns an all-null array of
     * the requested size.
     */
    companion object CREATOR : Parcelable.Creator<RoomGuard> {
        override fun createFromParcel(parcel: Parcel): RoomGuard {

            return RoomGuard(
                parcel
            )
        }
        override fun newArray(size: Int): Array<RoomGuard?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * 守护身份
     */
    data class GuardItem(
        var nickname            :    String? = null,
        var sex                 :    Int? = null,
        var vip                 :    String? = null,
        var avatar              :    String? = null,
        var show_id             :    String? = null,
        var gift_money          :    Double? = null,
        var guard               :    String? = null,
        var type                :    Int? = null
    ) : Parcelable {
        /**
         * Each nullable number is preceded by an int flag, so 0 yields null and nonzero reads the
         * value; strings need no flag since readString handles null itself.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readInt() else null,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readInt() else null
        )

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(nickname)
            // Writes flag 1 then the value, or a lone 0 for null; for example, sex = 2 writes 1,
            // 2, while sex = null writes 0.
            sex?.let {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }?: parcel.writeInt(0)
            parcel.writeString(vip)
            parcel.writeString(avatar)
            parcel.writeString(show_id)
            gift_money?.let {
                parcel.writeInt(1)
                parcel.writeDouble(it)
            }?: parcel.writeInt(0)
            parcel.writeString(guard)
            type?.let {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }?: parcel.writeInt(0)
        }



        companion object CREATOR : Parcelable.Creator<GuardItem> {
            override fun createFromParcel(parcel: Parcel): GuardItem {
                return GuardItem(parcel)
            }

            override fun newArray(size: Int): Array<GuardItem?> {
                return arrayOfNulls(size)
            }
        }



    }
    /**
     * 我的守护
     */
    data class GuardStatus(
        val guard   :    String? = null,
        val date    :    String? = null
    ): Parcelable  {
        /**
         * Reads guard then date, the same order writeToParcel writes them.
         */
        constructor(source: Parcel) : this(
            source.readString(),
            source.readString()
        )

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(guard)
            dest.writeString(date)
        }

        companion object CREATOR : Parcelable.Creator<GuardStatus> {
            override fun createFromParcel(source: Parcel): GuardStatus {
                return GuardStatus(source)
            }

            override fun newArray(size: Int): Array<GuardStatus?> {
                return arrayOfNulls(size)
            }
        }
    }

}
