/*
 * Holds one nullable Int, have_unread, which stays null until set.
 */
package com.selreria.common.data.entitys.msg

class MsgStatus {
    var have_unread: Int? = null
}
