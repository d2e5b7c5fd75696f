/*
 * A websocket message whose payload is typed as BetWSNoticeData.
 */
package com.selreria.game.bean.bet

import com.selreria.common.data.entitys.ws.BaseWSMessage

class BetWSEvent : BaseWSMessage<BetWSNoticeData>() {

}
