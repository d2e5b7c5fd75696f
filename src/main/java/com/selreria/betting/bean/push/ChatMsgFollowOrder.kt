/*
 * Binds BaseWSMessage to a payload that is a BettingItem plus a nickname.
 */
package com.selreria.betting.bean.push

import com.selreria.betting.bean.record.BettingItem
import com.selreria.common.data.entitys.ws.BaseWSMessage

class ChatMsgFollowOrder : BaseWSMessage<ChatMsgFollowOrder.FollowOrderContent>() {
    class FollowOrderContent : BettingItem(){
        var nickname: String? = null
    }
}
