package com.selreria.common.data.entitys.ws

/**
 * 领取红包; issue_condition 1..3 = betting amount, consume amount, watching live.
 */
class ChatMsgRecevieRedPacket : BaseWSMessage<ChatMsgRecevieRedPacket.ReceiveContent>() {
    class ReceiveContent {
        var nickname: String? = null
        var amount: String? = null
        var issue_condition: Int? = null
    }
}
