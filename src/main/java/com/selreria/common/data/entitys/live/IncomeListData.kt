/*
 * Income list made of a ratio string and per-user income items, both nullable.
 */
package com.selreria.common.data.entitys.live

import com.selreria.common.data.entitys.user.IncomeListItemUser

/**
 * 收益表
 */
class IncomeListData {
    val ratio:String?=null
    val list:List<IncomeListItemUser>?=null
}
