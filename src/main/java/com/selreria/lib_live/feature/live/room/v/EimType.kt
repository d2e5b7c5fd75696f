package com.selreria.lib_live.feature.live.room.v

/**
 * Chat message kinds carried in ChatMessage.chat_type.
 */
object EimType {
    object Realtime {
        /**
         * A plain system text line, drawn by ChatRoomTextItemViewDelegate.
         */
        const val TEXT = 1
    }
}
