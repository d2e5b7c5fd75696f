/*
 * Holds two sets of bet totals, one for today and one for a selected day; each set's amounts are
 * passed through MoneyFormat on every read.
 */
package com.selreria.game.bean

import com.selreria.common.utils.MoneyFormat

class BetsRecordListTotalInfoBean {

    var todayTotal: BetsRecordListTotalBean ?= null // 今日統計
    var selectDayTotal: BetsRecordListTotalBean ?= null // select day

    class BetsRecordListTotalBean {

        var belong_time : String  ?= null
        /**
         * Each custom getter reads a null field as "0", so it returns formatted text and never
         * null.
         */
        var win_amount_sum :String  ?= null //盈利
            get() = MoneyFormat.format(field ?: "0")
        var total_sum :String  ?= null // 投注
            get() = MoneyFormat.format(field ?: "0")
        var win_sum :String  ?= null  //贏
            get() = MoneyFormat.format(field ?: "0")
    }
}
