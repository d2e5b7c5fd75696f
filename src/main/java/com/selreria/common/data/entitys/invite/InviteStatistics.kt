/*
 * Holds invite statistics in two nested groups, a header with invite count fields and a detail
 * block of totals, all nullable strings.
 */
package com.selreria.common.data.entitys.invite

class InviteStatistics {

    var header: Header? = null
    var detail: Detail? = null

    class Header {
        var invite_num: String? = null
        var issue_com: String? = null
    }

    class Detail {
        var register_sum: String? = null
        var recharge_sum: String? = null
        var consume: String? = null
        var bet: String? = null
        var issue_com: String? = null
    }

}
