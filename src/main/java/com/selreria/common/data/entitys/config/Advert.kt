/*
 * Parcelable advert record with optional image URL, jump type and content, all defaulting to null.
 */
package com.selreria.common.data.entitys.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Advert(var image_url: String? = null,
                  var jump_type: Int? = null,
                  var content: String? = null) : Parcelable
