/*
 * Describes one top-up channel: a currency and exchange rate, plus optional offline, online, store
 * and card settings, each of which can be passed through an Android Parcel. Each class writes its
 * fields in a fixed order and reads them back in that same order in its CREATOR, so the two sides
 * must always be changed together. Nullable numbers and objects are written as a 1 or 0 presence
 * flag, followed by the value only when the flag is 1. Nested objects are written inline by
 * calling their own writeToParcel and read back with their own CREATOR. The top-level class also
 * builds display text for the exchange ratio and for a converted amount.
 */
package com.selreria.topup.entity

import android.os.Parcel
import android.os.Parcelable
import com.selreria.common.R
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils

/**
 * 充值通道.
 */
class TopUpTunnel(
    var id: Int? = null,
    var name: String? = null,
    var remark: String? = null,
    var group_type: Int? = null,
    var presented: String? = null,
    var exchange_rate: String? = null,
    var currency: String? = null,
    var currency_symbol: String? = null,
    var offline: Offine? = null,
    var online: Online? = null,
    var store: Store? = null,
    var card: Card?  = null
) : Selectable(), Parcelable {
    /**
     * Fills the ratio resource string with the currency and a "1:rate" pair built by a string
     * template, so an exchange_rate of "7.2" yields "1:7.2".
     */
    fun rechargeRatioTips(): String {
        return ResUtils.string(R.string.common_topup_ratio, currency, "1:$exchange_rate")
    }

    /**
     * Uses the same resource string as rechargeRatioTips but with the pair reversed, so a rate of
     * "7.2" yields "7.2:1".
     */
    fun rechargeCardTopupRatioTips(): String {
        return ResUtils.string(R.string.common_topup_ratio, currency, "$exchange_rate:1")
    }

    fun transformTopupMoneyTips(coin: Double?): String {
        return "$currency_symbol${MoneyFormat.format((exchange_rate?.toDoubleOrNull() ?: 0.0) * (coin ?: 0.0))}"
    }

    /**
     * 线下付款的配置.
     */
    class Offine(
        var extra: List<KeyValueBean>? = null,
        var transfer_type: Int? = null,
        var qrcode: String? = null,
        var min: String? = null,
        var max: String? = null,
        var offline_money_rule: Int? = null,
        var btns: List<Btns>? = null,
        var topUpMoney: String? = null,
        var currency: String? = null//币种
    ) : Parcelable {
        override fun describeContents() = 0

        /**
         * Write order: extra, transfer_type, qrcode, min, max, offline_money_rule, btns,
         * topUpMoney, currency. The CREATOR below reads the fields in exactly this order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The list is written as a presence flag, then its size, then each element, so the
            // reader knows how many elements to consume.
            if (extra != null) {
                dest.writeInt(1)
                dest.writeInt(extra!!.size)
                extra!!.forEach {
                    // writeParcelable records each element's class as well as its content, which
                    // is why the reader uses readParcelable with a class loader.
                    dest.writeParcelable(it, flags)
                }
            } else {
                dest.writeInt(0)
            }
            if (transfer_type != null) {
                dest.writeInt(1)
                dest.writeInt(transfer_type!!)
            } else {
                dest.writeInt(0)
            }
            // writeString stores null by itself, so string fields need no separate presence flag.
            dest.writeString(qrcode)
            dest.writeString(min)
            dest.writeString(max)
            if (offline_money_rule != null) {
                dest.writeInt(1)
                dest.writeInt(offline_money_rule!!)
            } else {
                dest.writeInt(0)
            }
            if (btns != null) {
                dest.writeInt(1)
                dest.writeInt(btns!!.size)
                btns!!.forEach {
                    // Btns elements are written with their own writeToParcel rather than
                    // writeParcelable, so no class name is stored; the reader must call
                    // Btns.CREATOR directly.
                    it.writeToParcel(dest, 0)
                }
            } else {
                dest.writeInt(0)
            }
            dest.writeString(topUpMoney)
            dest.writeString(currency)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Offine> {
                override fun createFromParcel(parcel: Parcel): Offine {
                    // The constructor arguments are evaluated top to bottom, and that order is
                    // what keeps the reads in step with the write order of writeToParcel.
                    return Offine(
                        if (parcel.readInt() != 0) {
                            val size = parcel.readInt()
                            // The list is pre-sized to the count that was written, and repeat then
                            // reads exactly that many elements.
                            ArrayList<KeyValueBean>(size).apply {
                                repeat(size) {
                                    add(parcel.readParcelable(
                                        Offine::class.java.classLoader
                                    ) as KeyValueBean)
                                }
                            }
                        } else {
                            null
                        },
                        if (parcel.readInt() != 0) parcel.readInt() else null,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() != 0) parcel.readInt() else null,
                        if (parcel.readInt() != 0) {
                            val size = parcel.readInt()
                            ArrayList<Btns>(size).apply {
                                repeat(size) {
                                    // This read matches the direct writeToParcel call on the write
                                    // side; it reads three strings per button.
                                    add(Btns.CREATOR.createFromParcel(parcel))
                                }
                            }
                        } else {
                            null
                        },
                        parcel.readString(),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int) = arrayOfNulls<Offine>(size)
            }
        }
    }

    class Online(
        var min: String? = null,
        var max: String? = null,
        var recommend: Int? = null,
        var online_money_rule: Int? = null,
        var money: List<String>? = null,
        var btns: List<Btns>? = null,
    ) : Parcelable {

        /**
         * Returns true only when recommend is exactly 1; a null or any other value gives false.
         */
        fun isRecommend() = recommend == 1

        override fun describeContents() = 0

        /**
         * Write order: min, max, recommend, online_money_rule, money, btns. It must match the
         * argument order in the CREATOR below.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(min)
            dest.writeString(max)
            if (recommend != null) {
                dest.writeInt(1)
                dest.writeInt(recommend!!)
            } else {
                dest.writeInt(0)
            }
            if (online_money_rule != null) {
                dest.writeInt(1)
                dest.writeInt(online_money_rule!!)
            } else {
                dest.writeInt(0)
            }
            // writeStringList handles a null list itself, and createStringArrayList on the read
            // side returns null for it, so no presence flag is written here.
            dest.writeStringList(money)
            if (btns != null) {
                dest.writeInt(1)
                dest.writeInt(btns!!.size)
                btns!!.forEach {
                    it.writeToParcel(dest, 0)
                }
            } else {
                dest.writeInt(0)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Online> {
                override fun createFromParcel(parcel: Parcel): Online {
                    // The two flag-guarded reads restore recommend and online_money_rule as null
                    // when a 0 flag was written.
                    return Online(
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() != 0) parcel.readInt() else null,
                        if (parcel.readInt() != 0) parcel.readInt() else null,
                        parcel.createStringArrayList(),
                        if (parcel.readInt() != 0) {
                            val size = parcel.readInt()
                            ArrayList<Btns>(size).apply {
                                repeat(size) {
                                    add(Btns.CREATOR.createFromParcel(parcel))
                                }
                            }
                        } else {
                            null
                        }
                    )
                }

                override fun newArray(size: Int) = arrayOfNulls<Online>(size)
            }
        }
    }

    class Store(
        var name: String? = null,
        var money: List<String>? = null,
        var btns: List<Btns>? = null,
    ) : Parcelable {

        override fun describeContents() = 0

        /**
         * Write order: name, money, btns. The money list uses writeStringList, and btns uses the
         * flag, size and element layout shared by the other classes.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
            dest.writeStringList(money)
            if (btns != null) {
                dest.writeInt(1)
                dest.writeInt(btns!!.size)
                btns!!.forEach {
                    it.writeToParcel(dest, 0)
                }
            } else {
                dest.writeInt(0)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Store> {
                override fun createFromParcel(parcel: Parcel): Store {
                    // Reads in the same order as writeToParcel: a string, a string list that may
                    // be null, then the flagged button list.
                    return Store(
                        parcel.readString(),
                        parcel.createStringArrayList(),
                        if (parcel.readInt() != 0) {
                            val size = parcel.readInt()
                            ArrayList<Btns>(size).apply {
                                repeat(size) {
                                    add(Btns.CREATOR.createFromParcel(parcel))
                                }
                            }
                        } else {
                            null
                        }
                    )
                }

                override fun newArray(size: Int) = arrayOfNulls<Store>(size)
            }
        }
    }

    /**
     * A preset amount choice that pairs a diamond value with a cash value and a currency. All
     * three are strings, so no presence flags are needed when parcelling.
     */
    class Btns(
        var diamond: String? = null,
        var cash: String? = null,
        var currency: String? = null
    ) : Selectable(), Parcelable {

        override fun describeContents() = 0

        /**
         * Writes only the three strings, which createFromParcel reads back positionally.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(diamond)
            dest.writeString(cash)
            dest.writeString(currency)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Btns> {
                override fun createFromParcel(parcel: Parcel) =
                        Btns(parcel.readString(), parcel.readString(), parcel.readString())

                override fun newArray(size: Int) = arrayOfNulls<Btns>(size)
            }
        }
    }

   /**
    * Card top-up settings: a list of Info entries and a list of amount strings. Both lists use the
    * flag, size and elements layout.
    */
   class Card(
        var info:List<Info>? = null,
        var amounts:ArrayList<String>? = null
    ) : Selectable(), Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (info != null) {
                dest.writeInt(1)
                dest.writeInt(info!!.size)
                info!!.forEach {
                    // Info entries are written inline with their own writeToParcel, so
                    // Info.CREATOR reads them back directly.
                    it.writeToParcel(dest,0)
                }
            } else {
                dest.writeInt(0)
            }
            if (amounts != null) {
                dest.writeInt(1)
                dest.writeInt(amounts!!.size)
                // Amounts are written one string at a time after their count, not with
                // writeStringList, so the reader counts down and calls readString the same number
                // of times.
                amounts!!.forEach {
                    dest.writeString(it)
                }
            } else {
                dest.writeInt(0)
            }
        }
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Card> {
                override fun createFromParcel(parcel: Parcel): Card {
                    return Card(
                            if (parcel.readInt() != 0) {
                                val size = parcel.readInt()
                                ArrayList<Info>(size).apply {
                                    repeat(size) {
                                        add(Info.CREATOR.createFromParcel(parcel))
                                    }
                                }
                            } else
                                null,
                            if (parcel.readInt() != 0) {
                                // The count is kept in a var and counted down by the while loop; a
                                // count of 0 gives an empty list, not null.
                                var size = parcel.readInt()
                                ArrayList<String>(size).apply {
                                    while (size != 0){
                                        // readString returns a nullable value, so the elvis
                                        // operator supplies "" to keep the element type a non-null
                                        // String.
                                        add(parcel.readString() ?: "")
                                        size--
                                    }
                                }
                            } else
                                null
                        )
                }

                override fun newArray(size: Int) = arrayOfNulls<Card>(size)
            }
        }

    }

    /**
     * A named key/value entry inside Card. Only value is mutable; name and key are fixed once it
     * is built.
     */
    class Info(val name:String? = null,
        val key:String? = null,
        var value:String? = null):Selectable(), Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes name, key and value in the order that CREATOR passes them back into the
         * constructor.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
            dest.writeString(key)
            dest.writeString(value)
        }
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Info> {
                override fun createFromParcel(parcel: Parcel): Info {
                    return Info(
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString()
                        )
                }

                override fun newArray(size: Int) = arrayOfNulls<Info>(size)
            }
        }
    }

    override fun describeContents() = 0

    /**
     * Write order: id, name, remark, group_type, presented, exchange_rate, currency,
     * currency_symbol, then the offline, online, store and card blocks. Each block is a flag
     * followed by its fields written inline.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (id != null) {
            dest.writeInt(1)
            dest.writeInt(id!!)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(name)
        dest.writeString(remark)
        if (group_type != null) {
            dest.writeInt(1)
            dest.writeInt(group_type!!)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(presented)
        dest.writeString(exchange_rate)
        dest.writeString(currency)
        dest.writeString(currency_symbol)
        if (offline != null) {
            dest.writeInt(1)
            // The nested object is written without writeParcelable, so no class name is stored,
            // and the reader must know which CREATOR comes next at this position.
            offline!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (online != null) {
            dest.writeInt(1)
            online!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (store != null) {
            dest.writeInt(1)
            store!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (card != null) {
            dest.writeInt(1)
            card!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TopUpTunnel> {
            // Mirrors writeToParcel field by field. Example: a tunnel with id 5 and only online
            // set begins with the ints 1 and 5, then has four 0 flags for the missing nested
            // blocks except online, whose 1 flag is followed by its own fields.
            override fun createFromParcel(parcel: Parcel) =
                TopUpTunnel(
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) Offine.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) Online.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) Store.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) Card.CREATOR.createFromParcel(parcel) else null
                )

            // Returns an array of nulls of the requested size, as Parcelable.Creator requires for
            // typed array reads.
            override fun newArray(size: Int) = arrayOfNulls<TopUpTunnel>(size)
        }
    }
}
