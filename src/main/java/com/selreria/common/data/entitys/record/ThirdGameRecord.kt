/*
 * Parcelable game record of seven nullable strings. writeToParcel writes them in constructor
 * order, and Creator reads them back positionally into that same constructor. Adding or reordering
 * a property therefore means changing both. The companion exposes one Creator instance as the
 * static CREATOR field.
 */
package com.selreria.common.data.entitys.record

import android.os.Parcel
import android.os.Parcelable

class ThirdGameRecord(
        var platform: String? = null, //厂商
        var name: String? = null, //名字
        var game_type: String? = null, //游戏名称
        var total_cost: String? = null, //总投入
        var order_id: String? = null, //订单号
        var created_at: String? = null, //记录时间
        var win_amount: String? = null //盈利金额
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(platform)
        parcel.writeString(name)
        parcel.writeString(game_type)
        parcel.writeString(total_cost)
        parcel.writeString(order_id)
        parcel.writeString(created_at)
        parcel.writeString(win_amount)
    }

    class Creator : Parcelable.Creator<ThirdGameRecord> {
        override fun createFromParcel(parcel: Parcel): ThirdGameRecord {
            // Arguments are positional: each readString fills the next parameter, from platform
            // first to win_amount last.
            return ThirdGameRecord(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ThirdGameRecord?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ThirdGameRecord> = Creator()
    }
}
