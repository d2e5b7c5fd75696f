/*
 * A WebSocket message whose content carries a room id, a nickname, an amount and a text.
 */
package com.selreria.common.data.entitys.ws

/**
 * 大额中奖
 */
class BigWinWsMessage : BaseWSMessage<BigWinWsMessage.BinWinContent>() {
    class BinWinContent {
        var live_id: String? = null
        var nickname: String? = null
        var amount: String? = null
        var content: String? = null
    }
}
