/*
 * User-based level summary: level id and text, progress toward the next level, a highest-level
 * marker, plus privilege and per-level reward lists held in nested classes.
 */
package com.selreria.common.data.entitys.user

class MyLevel : User() {

    var vip_id: String? = null              //等级id
    var vip_detail: String? = null          //等级描述
    var next_recharge: String? = null       //下一等级
    /**
     * Defaults to 0 when absent, unlike the nullable fields around it.
     */
    var next_recharge_percent: Int = 0      //距离下一等级百分比

    var is_highest: Int? = null     //0：非最高级别；1最高级别
    var list: List<LevelPrivilege>? = null
    var vip_list: List<LevelAuthority>? = null

    class LevelPrivilege {
        var name: String? = null //权益名称
        var img: String? = null
        var desc: String? = null //描述
    }

    /**
     * 等级说明
     */
    class LevelAuthority {

        var id:String?=null //等级id
        var title:String?=null  //头衔
        var monthly_bonus:String? = null //月度奖励
        var upgrade_bonus:String? = null  //升级奖励
    }

}
