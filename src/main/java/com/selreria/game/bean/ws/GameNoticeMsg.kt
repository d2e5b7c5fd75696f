/*
 * Specializes BaseWSMessage for BetWSNoticeData payloads and adds no members.
 */
package com.selreria.game.bean.ws

import com.selreria.common.data.entitys.ws.BaseWSMessage
import com.selreria.game.bean.bet.BetWSNoticeData

class GameNoticeMsg:BaseWSMessage<BetWSNoticeData>() {

}
