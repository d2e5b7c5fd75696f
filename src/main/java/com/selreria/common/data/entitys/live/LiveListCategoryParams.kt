/*
 * Carries the paging, location, sport and category filters for a live list request and can be
 * written to and read from a Parcel. In the init block, the first non-null of categoryId,
 * live_category_type and live_category_id overrides category_id. Only the five primary fields are
 * written to the parcel.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable

/**
 * A fresh instance asks for page 1 in category "0", with empty location and sport type.
 * Callers also name nextPage "page" and category_id "categoryId", "live_category_type" or
 * "live_category_id".
 */
class LiveListCategoryParams(
    var nextPage: Int = 1,    //下一页
    var lat: String? = "",    //纬度
    var lng: String? = "",    //经度
    var sportType:String? = "",   //当前选中运动类型
    var category_id:String? = "0",   //分类类型
    page: Int? = null,
    categoryId: String? = null,
    live_category_type: String? = null,
    live_category_id: String? = null
):Parcelable{
    init {
        // Example: page = 3 with the default nextPage gives nextPage 3, while a null page leaves
        // nextPage as passed.
        page?.let { nextPage = it }
        (categoryId ?: live_category_type ?: live_category_id)?.let { category_id = it }
    }

    @JvmName("nextPageFn") fun setNextPage(page: Int) { nextPage = page }

    /**
     * Reads the five values in the order writeToParcel writes them. The alias parameters stay null
     * here, so init changes nothing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(nextPage)
        parcel.writeString(lat)
        parcel.writeString(lng)
        parcel.writeString(sportType)
        parcel.writeString(category_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveListCategoryParams> {
        override fun createFromParcel(parcel: Parcel): LiveListCategoryParams {
            return LiveListCategoryParams(parcel)
        }

        override fun newArray(size: Int): Array<LiveListCategoryParams?> {
            return arrayOfNulls(size)
        }
    }


}
