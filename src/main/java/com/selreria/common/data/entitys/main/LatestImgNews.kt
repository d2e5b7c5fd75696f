/*
 * Mutable parcelable image-news record. The Parcel code is generated by @Parcelize, and every
 * field defaults to null, so an empty constructor call is valid.
 */
package com.selreria.common.data.entitys.main

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LatestImgNews(
        // 是否显示图片
        var imgSwitch: String? = null,
        // 图片链接
        var imgUrl: String? = null,
        var imgType: Int? = null,
        // 访问链接
        var imgLink: String? = null,
        var imgText: String? = null
) : Parcelable
