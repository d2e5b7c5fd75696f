/*
 * Parcelable record of an id, which is never null, plus an optional type string and source code.
 * @Parcelize generates its parcel code.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Relation(var id: String = "",
                    var type: String? = null,
                    var source: Int? = null
) : Parcelable
