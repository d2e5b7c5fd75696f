/*
 * Index response with banners, live categories, game menu items, announcements, invite settings
 * and image and text latest-message settings; every field except isNoLive is nullable and defaults
 * to null.
 */
package com.selreria.main.bean

import com.selreria.betting.bean.net.GameMenuItemBean
import com.selreria.common.data.entitys.live.LiveCategory
import com.selreria.common.data.entitys.main.Announcement
import com.selreria.common.data.entitys.main.Banner

class IndexResult {
    val banner: List<Banner>? = null
    val category: List<LiveCategory>? = null
    val game_menu: List<GameMenuItemBean>? = null
    val invite: Invite? = null
    val img_latest_message_text: String? = null
    val img_latest_message_url: String? = null
    val img_latest_message_switch: String? = null
    val img_latest_message_type: Int? = null
    val img_latest_message_link: String? = null
    val str_latest_message_title: String? = null
    val str_latest_message_switch: String? = null
    val str_latest_message_content: String? = null
    val announcement: List<Announcement>? = null
    /**
     * Unlike the read-only fields above, this is mutable, non-null and starts as true.
     */
    var isNoLive = true
}
