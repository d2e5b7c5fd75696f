/*
 * Holds one selectable bet item with its odds, count, multiple and coin amount, and can travel in
 * an Android Parcel. The parcel constructor reads fields in exactly the order writeToParcel writes
 * them, and CREATOR rebuilds instances from that stream.
 */
package com.selreria.game.bean.bet

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.selreria.common.utils.MoneyFormat

class BetItemInfo() : Parcelable {
    var key: String? = null
    var odds: String? = null
    var betCount = 1
    var betPlayKey: String? = null
    var betMultiple = 1
    var isSelected = false
    var coin: Long = 0
    var gameType: String? = null

    /**
     * Reads must follow writeToParcel field for field; swapping any two reads would shift every
     * later value into the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        key = parcel.readString()
        odds = parcel.readString()
        betPlayKey = parcel.readString()
        isSelected = parcel.readByte() != 0.toByte()
        betCount = parcel.readInt()
        betMultiple = parcel.readInt()
        coin = parcel.readLong()
        gameType = parcel.readString()
    }

    fun getFormatOdds(): String {
        return MoneyFormat.format(odds)
    }


    fun getFormatCoin(): String {
        return MoneyFormat.format(coin.toString())
    }

    //深度克隆
    fun clone(): BetItemInfo {
        // A Gson round trip copies every field.
        val gson = Gson()
        // javaClass keeps the runtime class, so the copy has the same type as this object.
        return gson.fromJson(gson.toJson(this), javaClass)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(odds)
        parcel.writeString(betPlayKey)
        // The boolean is stored as one byte, 1 or 0, and the constructor restores it by comparing
        // that byte with zero.
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeInt(betCount)
        parcel.writeInt(betMultiple)
        parcel.writeLong(coin)
        parcel.writeString(gameType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BetItemInfo> {
        override fun createFromParcel(parcel: Parcel): BetItemInfo {
            return BetItemInfo(parcel)
        }

        override fun newArray(size: Int): Array<BetItemInfo?> {
            return arrayOfNulls(size)
        }
    }


}
