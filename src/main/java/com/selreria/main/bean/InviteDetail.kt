/*
 * Invite details: invite count defaulting to zero, with nullable profit, image, download,
 * detail-image and rule strings.
 */
package com.selreria.main.bean

data class InviteDetail(
    val invite_num: Int = 0,
    val profit: String? = null,
    val image_url: String? = null,
    val down_url: String? = null,
    val invite_detail_img: String? = null,
    val rule: String? = null,
)
