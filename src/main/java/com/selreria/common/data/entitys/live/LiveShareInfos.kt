/*
 * Parcelable bundle of nullable share details for a live session: title, category, two cover
 * fields, screen and live type codes, a layout code and a duration. @Parcelize generates all of
 * its parcel code.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LiveShareInfos(var title: String? = null,
                          var category_name: String? = null,
                          var cover_uri: String? = null,
                          var cover: String? = null,
                          var screen_type: Int? = null,//屏幕类型      0横屏  1竖屏
                          var live_type: Int? = null,//直播类型
                          var anchor_left: Int? = null,//观看端布局
                          var duration: Long? = null): Parcelable
