package com.selreria.game.bean.bet

/**
 * One play type of a lottery game (`/App/Game_Game/GetTypeInfo` odds): its key and its bet items.
 */
class BetTypeInfo {
    var key: String? = null
    var items: List<BetItemInfo>? = null
}
