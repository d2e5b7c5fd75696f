/*
 * Binds BaseWSMessage to a payload that extends User with order, match and play details, all held
 * as nullable strings.
 */
package com.selreria.betting.bean.push

import com.selreria.common.data.entitys.user.User
import com.selreria.common.data.entitys.ws.BaseWSMessage

class ChatMsgWinOrder : BaseWSMessage<ChatMsgWinOrder.WinOrderContent>() {
    class WinOrderContent : User() {
        var amount: String? = null
        var order_id:String? = null
        var liveId:String? = null
        /**
         * This is a String here, while BettingItem stores sport_type as an Int.
         */
        var sport_type:String? = null
        var game_name:String? = null
        var date:String? = null
        var home_team_name:String? = null
        var away_team_name:String? = null
        var trend:String? = null
        var handicap:String? = null
        var play_name:String? = null
    }
}
