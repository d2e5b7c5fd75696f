/*
 * Video channel entry where isChecked, false by default, is the only non-null field.
 */
package com.selreria.betting.bean

data class VideoLiveRoute(
    var recommend: Int? = null,
    var name: String? = null,
    var url: String? = null,
    var channel_id: String? = null,
    var isChecked: Boolean=false,
)
