/*
 * Picks the chat row delegate class for a ChatMessage from its action alone, ignoring the position
 * argument. Enter, attention, send-message, guard and barrage actions map to
 * ChatRoomItemViewDelegate.
 */
package com.selreria.lib_live.feature.live.room.v

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.ws.ChatMessage
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatRoomItemViewDelegate
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatRoomTextItemViewDelegate
import kotlin.reflect.KClass

object ChatItemDelegateSelector :
    (Int, ChatMessage) -> KClass<out ItemViewDelegate<ChatMessage, *>> {
    override fun invoke(
        position: Int,
        item: ChatMessage
    ): KClass<out ItemViewDelegate<ChatMessage, *>> {
        // Any other action value, including unknown ones, falls to the else branch and gets
        // ChatRoomTextItemViewDelegate.
        return when (item.action) {
            MessageActionEnum.ENTER.value(),
            MessageActionEnum.ATTENTION.value(),
            MessageActionEnum.SEND_MSG.value(),
            MessageActionEnum.GUARD.value(),
            MessageActionEnum.BARRAGE.value() -> ChatRoomItemViewDelegate::class
            else -> ChatRoomTextItemViewDelegate::class
        }
    }
}
