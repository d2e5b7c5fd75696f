/*
 * Message-list user with unread value, time and system-message flag; the JvmName renames avoid
 * clashing with the flag's generated accessors.
 */
package com.selreria.common.data.entitys.user

class MessageUser : User() {
    var have_unread:Int?=null
    var time:String?=null
    var isSysMsg=false
    @JvmName("isSysMsgFn") fun isSysMsg() = isSysMsg
    @JvmName("sysMsgFn") fun setSysMsg(sysMsg: Boolean) { isSysMsg = sysMsg }
}
