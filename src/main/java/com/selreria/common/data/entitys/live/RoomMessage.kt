/*
 * Carries room message settings and moves them across an Android Parcel by hand: the enter-room
 * and rolling text, plus the window switch, icon, content, jump type and URL. The parcel
 * constructor and writeToParcel must handle the seven fields in the same order. CREATOR lets the
 * platform rebuild single objects and arrays.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable

class RoomMessage() : Parcelable {
    var enter_room_msg: String? = null//进房轮询更新数据
    var rolling_msg: String? = null// 直播间下方滚动信息
    var window_switch: Int? = null//0：关，1：开
    var window_icon: String? = null//玩法活动icon
    var window_content: String? = null//玩法活动内容
    var window_page_jump_type: Int? = null//玩法活动跳转外链；1:连续签到页，2：周活动页
    var window_url: String? = null//玩法活动图标打开的网页

    constructor(parcel: Parcel) : this() {
        enter_room_msg = parcel.readString()
        rolling_msg = parcel.readString()
        // The nullable Int fields use readValue and writeValue instead of readInt, so a null
        // survives the round trip. If the stored value is not an Int, as? Int yields null rather
        // than throwing.
        window_switch = parcel.readValue(Int::class.java.classLoader) as? Int
        window_icon = parcel.readString()
        window_content = parcel.readString()
        window_page_jump_type = parcel.readValue(Int::class.java.classLoader) as? Int
        window_url = parcel.readString()
    }

    /**
     * Write order must mirror the parcel constructor exactly: two strings, an Int value, two
     * strings, an Int value, a string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(enter_room_msg)
        parcel.writeString(rolling_msg)
        parcel.writeValue(window_switch)
        parcel.writeString(window_icon)
        parcel.writeString(window_content)
        parcel.writeValue(window_page_jump_type)
        parcel.writeString(window_url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoomMessage> {
        override fun createFromParcel(parcel: Parcel): RoomMessage {
            return RoomMessage(parcel)
        }

        override fun newArray(size: Int): Array<RoomMessage?> {
            return arrayOfNulls(size)
        }
    }
}
