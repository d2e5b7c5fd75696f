/*
 * Parcelable ledger entry. The Parcel constructor and writeToParcel must handle the same nine
 * fields in the same order. CREATOR feeds that constructor when an instance is rebuilt. Nullable
 * numbers go through writeValue and readValue so that a null survives the round trip.
 */
package com.selreria.common.data.entitys.record

import android.os.Parcel
import android.os.Parcelable

class AccountRecord() : Parcelable {
    var dealed_at //变动时间
            : String? = null
    var serial_number: String? = null
    var type //流水类型
            : Int? = null
    var type_name: String? = null
    var content: String? = null
    var direction //收支方向(1收入，-1支出)
            : Int? = null
    var balance_before: Double? = null
    var amount: Double? = null
    var balance_after: Double? = null

    constructor(parcel: Parcel) : this() {
        dealed_at = parcel.readString()
        serial_number = parcel.readString()
        // readValue hands back a boxed value or null. The is-check turns null, or any non-Int,
        // into null instead of failing a cast. For example, a null type written below reads back
        // as null.
        val typeTemp = parcel.readValue(Int::class.java.classLoader)
        type = if (typeTemp is Int) typeTemp else null
        type_name = parcel.readString()
        content = parcel.readString()
        val directionTemp = parcel.readValue(Int::class.java.classLoader)
        direction = if (directionTemp is Int) directionTemp else null
        val balance_beforeTemp = parcel.readValue(Double::class.java.classLoader)
        balance_before = if (balance_beforeTemp is Double) balance_beforeTemp else null
        val amountTemp = parcel.readValue(Double::class.java.classLoader)
        amount = if (amountTemp is Double) amountTemp else null
        val balance_afterTemp = parcel.readValue(Double::class.java.classLoader)
        balance_after = if (balance_afterTemp is Double) balance_afterTemp else null
    }

    /**
     * Order must match the Parcel constructor: two strings, Int type, two strings, Int direction,
     * then three Doubles. Swapping any two shifts every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dealed_at)
        parcel.writeString(serial_number)
        parcel.writeValue(type)
        parcel.writeString(type_name)
        parcel.writeString(content)
        parcel.writeValue(direction)
        parcel.writeValue(balance_before)
        parcel.writeValue(amount)
        parcel.writeValue(balance_after)
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class a static CREATOR field, which the Parcelable
     * contract requires.
     */
    companion object CREATOR : Parcelable.Creator<AccountRecord> {
        override fun createFromParcel(parcel: Parcel): AccountRecord {
            return AccountRecord(parcel)
        }

        override fun newArray(size: Int): Array<AccountRecord?> {
            return arrayOfNulls(size)
        }
    }
}
