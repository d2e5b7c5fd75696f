/*
 * Holds a VIP entry: its id, its icon URI and a nickname colour string.
 */
package com.selreria.common.data.entitys.user

class Vip {

    var id: String? = null
    var icon_uri: String? = null
    var nickname_color: String? = null
}
