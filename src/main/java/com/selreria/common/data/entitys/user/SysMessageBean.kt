/*
 * Holds an unread value and a time string for system messages.
 */
package com.selreria.common.data.entitys.user

class SysMessageBean {
    var have_unread:Int?=null
    var time:String?=null
}
