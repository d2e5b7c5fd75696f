package com.selreria.common.data.entitys.user

class LiveSeatUser : User() {

    /**
     * Per its note, guard is a string: "0" means no, "1" means yes.
     */
    val guard: String? = null            // 是否是守护 0 否 1 是
    val recharge_amount: Long? = null    //累计充值
}
