package com.selreria.betting.bean.ui

//前端显示整合GameTitleBean数据
data class GameTitleBean(
        var name: String? = null, //如果当前页面是二级玩法，此参数表示三级玩法的名字
        var gameTag: String = "", //标题归类 "HOT"
        var gameItemList: MutableList<Any> = arrayListOf(),
        var isExpand: Boolean = true //标题是否展开
)
