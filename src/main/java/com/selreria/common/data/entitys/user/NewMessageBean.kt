/*
 * Groups message-list users, starting empty, with an optional system-message summary.
 */
package com.selreria.common.data.entitys.user

class NewMessageBean {
    var list:MutableList<MessageUser> = mutableListOf()
    var sys_message:SysMessageBean? = null
}
