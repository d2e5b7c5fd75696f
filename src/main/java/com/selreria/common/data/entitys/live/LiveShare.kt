/*
 * Parcelable pair of nullable share strings. @Parcelize generates its parcel read and write code
 * from the constructor properties.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LiveShare(var down_url: String? = null, // 推广下载地址
                     var invite_img: String? = null // 推广下载二维码图片
) : Parcelable
