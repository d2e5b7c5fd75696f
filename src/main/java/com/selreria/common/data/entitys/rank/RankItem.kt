/*
 * Adds rank fields to User. Of its own fields, only money is non-null, and it starts at "0.00".
 */
package com.selreria.common.data.entitys.rank

import com.selreria.common.data.entitys.user.User

open class RankItem : User() {
    var live_id: String? = null
    var index: Int? = null // 排名
    var money: String = "0.00" // 总打赏金额
    var guard: String? = null // 守护
}
