/*
 * A gift socket message. Its data is a GiftContent: the sending LiveRoomUser plus the live id,
 * anchor nickname, count, income and the Gift itself.
 */
package com.selreria.common.data.entitys.ws

import com.selreria.common.data.entitys.gift.Gift
import com.selreria.common.data.entitys.user.LiveRoomUser

/**
 * 发送礼物
 */
class GiftMessage : BaseWSMessage<GiftMessage.GiftContent>() {
    class GiftContent : LiveRoomUser() {
        var live_id: String? = null
        var anchor_nickname: String? = null
        var num: Int? = null
        var income: Double? = null
        var gift: Gift? = null
    }


}
