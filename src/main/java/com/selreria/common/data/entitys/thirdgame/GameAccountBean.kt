package com.selreria.common.data.entitys.thirdgame

/**
 * @output:
 * platform:平台代码
 * name:游戏名字
 * icon:图标
 * background:背景图片
 * is_transfer:是否需要转入
 * score:玩家游戏余额
 * balance:余额
 * status:游戏状态
 * error_status:异常状态
 */
data class GameAccountBean(
    val platform:String? = null,
    val name: String? = null,
    val icon:String ? = null,
    val background:String ? = null,
    val is_transfer:String ? = null ,
    val score:String ? = null,
    val balance:String ? = null,
    val status:String ? = null,
    val error_status:String ? = null
)
