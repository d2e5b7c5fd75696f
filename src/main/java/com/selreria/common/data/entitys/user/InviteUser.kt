/*
 * User record with a recharge type and consumption and bet totals.
 */
package com.selreria.common.data.entitys.user

class InviteUser : User() {

    var recharge_type: Int? = null
    var consume_total_amount: String? = null
    var bet_total_amount: String? = null
}
