package com.selreria.common.data.entitys.thirdgame

/**
 * @output:
 * url:游戏链接
 * manual_upper_score:转入额度
 * platform:平台代码
 * name:游戏名字
 * balance:余额
 * */
data class GameInfos(
    val url:String ? = null,
    var manual_upper_score:String ? = null,
    val platform:String ? = null,
    val name:String ? = null,
    val balance:String ? = null
)
