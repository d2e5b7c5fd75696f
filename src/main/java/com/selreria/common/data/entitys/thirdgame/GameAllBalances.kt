package com.selreria.common.data.entitys.thirdgame

/**
 * balance:余额
 * total:总计
 * list:游戏余额列表
 * */
data class GameAllBalances(
    val balance:String? = null,
    var total:String?=null,
    var list:List<GameAccountBean>? = null
)
