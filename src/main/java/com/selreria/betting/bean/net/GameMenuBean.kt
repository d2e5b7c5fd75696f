package com.selreria.betting.bean.net

/**
 *  游戏菜单的大类
 * */
data class GameMenuBean(
    var category_name: String? = null,
    var data: MutableList<GameMenuItemBean> = mutableListOf(),
)
