/*
 * A chat socket message: its data is a Chat, which is a User extended with message content and
 * room details.
 */
package com.selreria.common.data.entitys.ws

import com.selreria.common.data.entitys.user.LiveSeatUser
import com.selreria.common.data.entitys.user.User

/**
 * 聊天
 */
class ChatMessage : BaseWSMessage<ChatMessage.Chat>() {
    /** The frame's chat kind (EimType.Realtime); null when the frame carries none. */
    var chat_type: Int? = null

    /**
     * Inherits every User field, so a sender's profile arrives together with the chat text.
     */
    open class Chat : User() {
        var content: String? = null
        var is_admin: Int? = null
        var welcome_show: Int? = null
        var is_anchor: Boolean = false
        /**
         * JvmName gives this function its own JVM name, so it does not clash with the getter of
         * the is_anchor property.
         */
        @JvmName("isAnchorFn") fun is_anchor() = is_anchor
        /**
         * isGuard treats null, empty and "0" as not a guard; any other value counts as a guard.
         */
        var guard: String? = null
        var seat: List<LiveSeatUser>? = null
        var num: String? = null
        var audience_num: String? = null

        /**
         * Only an is_admin value of exactly 1 counts as admin.
         */
        fun isAdmin(): Boolean = is_admin != null && is_admin == 1

        /**
         * 是否是守护者
         */
        fun isGuard(): Boolean = guard != null && guard!!.isNotEmpty() && guard != "0"
    }
}
