/*
 * Response holder for anchor latest-message title, switch and content strings, plus invite
 * settings, all nullable.
 */
package com.selreria.main.bean

class IndexAnchor {
    val str_latest_message_anchor_title: String? = null

    val str_latest_message_anchor_switch: String? = null

    val str_latest_message_anchor_content: String? = null

    val invite: Invite? = null
}
