package com.selreria.betting.bean.net

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 *  游戏菜单的小类
 * */
@Parcelize
data class GameMenuItemBean(
    var sort: String? = null,
    var icon_uri: String? = null,
    var name: String? = null,
    var platform: String? = null,
    var jump_target: String? = null,
    var jump_type: Int? = null
) : Parcelable
