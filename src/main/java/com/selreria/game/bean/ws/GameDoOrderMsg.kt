package com.selreria.game.bean.ws

import com.selreria.common.data.entitys.ws.BaseWSMessage
import com.selreria.game.bean.bet.GameFollowOrder

/**
 * game_do_order: a viewer's lottery bet in the room, which others can follow.
 */
class GameDoOrderMsg : BaseWSMessage<GameDoOrderMsg.GameFollowContent>() {
    class GameFollowContent {
        var nickname: String? = null
        var game: String? = null
        var cost: String? = null
        var order: GameFollowOrder? = null
    }
}
