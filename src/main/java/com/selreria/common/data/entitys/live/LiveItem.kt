/*
 * Describes one entry in a live room list and can be written to and read from a Parcel.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order.
 * audience_num sits sixth in the parcel, right after nickname, though it is declared later.
 * currentPage is never written, so it is lost after parceling.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable

class LiveItem() : Parcelable {
    var live_id: String? = null

    var type: Int? = null   //直播间类型

    var city: String? = null

    var title: String? = null

    var nickname: String? = null   // 用户名称

    var cover: String? = null   // 封面图片

    var price: String? = null   // 票价

    var relation: Relation? = null   // 直播关系

    var live_type:Int? = null  // 直播间类型

    var home_team_icon:String? = null  // 主场队标

    var away_team_icon:String? = null  // 客场队标

    var show_title_type:Int? = null  // 显示类型

    var audience_num:String? = null  // 在线人数

    var currentPage:Int? = null   // 缓存的页数，不参与序列化
    /**
     * Java callers reach this setter as currentPageFn; Kotlin callers call it as setCurrentPage.
     */
    @JvmName("currentPageFn") fun setCurrentPage(page: Int) { currentPage = page }
    constructor(parcel: Parcel) : this() {
        live_id = parcel.readString()
        // The nullable Ints go through readValue and writeValue, which also carry a null. The as?
        // cast leaves the field null if the value read is not an Int.
        type = parcel.readValue(Int::class.java.classLoader) as? Int
        city = parcel.readString()
        title = parcel.readString()
        nickname = parcel.readString()
        audience_num = parcel.readString()
        cover = parcel.readString()
        price = parcel.readString()
        // Paired with writeParcelable; this read must stay at the same position as that write for
        // the later fields to line up.
        relation = parcel.readParcelable(Relation::class.java.classLoader)
        live_type = parcel.readValue(Int::class.java.classLoader) as? Int
        home_team_icon  = parcel.readString()
        away_team_icon = parcel.readString()
        show_title_type = parcel.readValue(Int::class.java.classLoader) as? Int

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(live_id)
        parcel.writeValue(type)
        parcel.writeString(city)
        parcel.writeString(title)
        parcel.writeString(nickname)
        parcel.writeString(audience_num)
        parcel.writeString(cover)
        parcel.writeString(price)
        parcel.writeParcelable(relation, flags)
        parcel.writeValue(live_type)
        parcel.writeString(home_team_icon)
        parcel.writeString(away_team_icon)
        parcel.writeValue(show_title_type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveItem> {
        override fun createFromParcel(parcel: Parcel): LiveItem {
            return LiveItem(parcel)
        }

        override fun newArray(size: Int): Array<LiveItem?> {
            return arrayOfNulls(size)
        }
    }


}
