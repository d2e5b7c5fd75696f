/*
 * Immutable contact and amount progress values for a live card, all nullable.
 */
package com.selreria.common.data.entitys.live

data class LiveCardUserInfo (
    val status:Int?=null,
    val contact_name:String?=null,
    val contact_value:String?=null,
    val target_amount:String?=null,
    val current_amount:String?=null
)
