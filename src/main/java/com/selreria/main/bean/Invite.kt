/*
 * Invite settings holding a nullable image string and window integer, both mutable.
 */
package com.selreria.main.bean

class Invite {
    var index_image: String? = null
    var index_window: Int? = null
}
