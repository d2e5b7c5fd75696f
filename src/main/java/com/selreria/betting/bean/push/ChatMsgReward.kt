/*
 * Binds BaseWSMessage to a payload of User fields plus a text amount.
 */
package com.selreria.betting.bean.push

import com.selreria.common.data.entitys.user.User
import com.selreria.common.data.entitys.ws.BaseWSMessage

class ChatMsgReward : BaseWSMessage<ChatMsgReward.RewardContent>() {
    class RewardContent : User() {
        var amount: String? = null
    }
}
