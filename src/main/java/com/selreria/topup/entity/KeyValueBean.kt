package com.selreria.topup.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * @类介绍：线下充值的收款信息行
 */
@Parcelize
class KeyValueBean(
    var key: String? = null,
    var value: String? = null
) : Parcelable
