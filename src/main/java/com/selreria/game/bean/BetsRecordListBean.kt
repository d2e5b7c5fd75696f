/*
 * Wraps the bet record list's totals; totalInfo stays null until assigned.
 */
package com.selreria.game.bean

class BetsRecordListBean {

    //单日
    var totalInfo: BetsRecordListTotalInfoBean ?= null
}
