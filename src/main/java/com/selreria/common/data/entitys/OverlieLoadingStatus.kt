package com.selreria.common.data.entitys

import androidx.annotation.Keep

/**
 * 用于显示覆盖层加载情况
 */
@Keep
data class OverlieLoadingStatus(
    var isShow: Boolean = false,
    var msg: String? = null
)
