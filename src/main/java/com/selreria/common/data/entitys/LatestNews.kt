/*
 * A latest-news notice, treated as on only when switch is exactly the string "1".
 */
package com.selreria.common.data.entitys

import androidx.annotation.Keep

@Keep
class LatestNews(
    var switch: String? = null,
    var title: String? = null,
    var content: String? = null
) {

    /**
     * @return 是否开启最新消息
     */
    fun isSwitchOn(): Boolean {
        return switch == "1"
    }

}
