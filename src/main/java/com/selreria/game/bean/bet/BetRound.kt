/*
 * Holds one game round's number, countdown, lock flag, draw time and draw values, and can travel
 * in an Android Parcel. The nullable boxed fields go through writeValue and readValue, so a null
 * value survives the round trip.
 */
package com.selreria.game.bean.bet

import android.os.Parcel
import android.os.Parcelable

class BetRound() : Parcelable {
    var game: String? = null
    var number: String? = null
    var countdown: Int? = null
    var is_locking: Boolean? = null
    var draw_at: Long? = null
    var draw: Array<String>? = null

    /**
     * Reads follow writeToParcel's order, with countdown read last even though it is declared
     * earlier; as? turns a missing or mismatched value into null.
     */
    constructor(parcel: Parcel) : this() {
        game = parcel.readString()
        number = parcel.readString()
        is_locking = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        draw_at = parcel.readValue(Long::class.java.classLoader) as? Long
        draw = parcel.createStringArray()
        countdown = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(game)
        parcel.writeString(number)
        parcel.writeValue(is_locking)
        parcel.writeValue(draw_at)
        parcel.writeStringArray(draw)
        parcel.writeValue(countdown)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BetRound> {
        override fun createFromParcel(parcel: Parcel): BetRound {
            return BetRound(parcel)
        }

        override fun newArray(size: Int): Array<BetRound?> {
            return arrayOfNulls(size)
        }
    }
}
