/*
 * Turns raw WebSocket text frames from a live room into typed callbacks. onMessage first parses
 * each frame as BaseWSMessage only to read its action, then parses the same text again into the
 * class that action's payload needs and calls the matching open hook. Every hook has an empty
 * body, so a subclass overrides just the events it handles. Actions with no branch produce no
 * call, and the three stream-switch actions are only logged.
 */
package com.selreria.lib_live.feature.live.room

import com.selreria.betting.bean.push.ChatMsgFollowOrder
import com.selreria.betting.bean.push.ChatMsgReward
import com.selreria.betting.bean.push.ChatMsgWinOrder
import com.selreria.common.data.entitys.live.LiveRoomType
import com.selreria.common.data.entitys.live.Relation
import com.selreria.common.data.entitys.redpacket.RedPacket
import com.selreria.common.data.entitys.ws.BaseWSMessage
import com.selreria.common.data.entitys.ws.BigWinWsMessage
import com.selreria.common.data.entitys.ws.ChangeRoomTypeWSMessage
import com.selreria.common.data.entitys.ws.ChatMessage
import com.selreria.common.data.entitys.ws.ChatMsgCommandRedPacket
import com.selreria.common.data.entitys.ws.ChatMsgRecevieRedPacket
import com.selreria.common.data.entitys.ws.GiftMessage
import com.selreria.common.data.entitys.ws.LiveCloseMessage
import com.selreria.common.data.entitys.ws.RelationWsMessage
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.serializable.SerializableManger
import com.selreria.common.service.WSListener
import com.selreria.common.utils.LogUtils
import com.selreria.game.bean.bet.BetWSEvent
import com.selreria.game.bean.bet.BetWSNoticeData
import com.selreria.game.bean.ws.GameDoOrderMsg

///房间相关监听

open class ChatRoomListener : WSListener {
    
    /**
     * Runs once per incoming frame; each branch reparses the original text instead of reusing
     * wsMessage, because the payload class differs from action to action.
     */
    override fun onMessage(text: String) {

        val wsMessage = SerializableManger.faultTolerantGson.fromJson(text,BaseWSMessage::class.java)
        val action = wsMessage.action

        // Branches are tested top to bottom and the first equal value wins; for example, a frame
        // whose action equals SEND_MSG's value reaches onSend and no later check is evaluated.
        if (action == MessageActionEnum.SEND_MSG.value()) {
            // SEND_MSG, BARRAGE, ENTER, ADMIN, ATTENTION, GUARD, KICK, SEND_BUSINESS_CARD and
            // SHUT_UP all decode as ChatMessage through the chatMsg helper.
            onSend(chatMsg(text))
        } else if (action == MessageActionEnum.BARRAGE.value()) {    //弹幕
            onBarrage(chatMsg(text))
        } else if (action == MessageActionEnum.ENTER.value()) {    //进入房间
            onEnter(chatMsg(text))
        }else if (action == MessageActionEnum.ADMIN.value()) {    //添加管理员
            onAdmin(chatMsg(text))
        }else if (action == MessageActionEnum.ATTENTION.value()) {    //关注
            onAttention(chatMsg(text))
        }else if (action == MessageActionEnum.CLOSE.value()) {    //主播关闭直播间
            // CLOSE, SUPER_BAN and SUPER_CLOSE all decode as LiveCloseMessage; only onClose
            // declares a non-null parameter, while the two super-admin hooks accept null.
            val message = SerializableManger.faultTolerantGson.fromJson(text,LiveCloseMessage::class.java)
            onClose(message)
        }else if (action == MessageActionEnum.GIFT.value()) {    //普通礼物
            // Both gift actions decode GiftMessage and forward only its content, which may be
            // null, so onGift and onSiteGift have to handle a null argument.
            onGift(SerializableManger.faultTolerantGson.fromJson(text,GiftMessage::class.java).content)
        }else if (action == MessageActionEnum.SITE_GIFT.value()) {    //全站礼物
            onSiteGift(SerializableManger.faultTolerantGson.fromJson(text,GiftMessage::class.java).content)
        }else if (action == MessageActionEnum.GUARD.value()) {    //送守护礼物
            onGuard(chatMsg(text))
        }  else if (action == MessageActionEnum.KICK.value()) {    //踢人
            onKick(chatMsg(text))
        }else if (action == MessageActionEnum.SEND_BUSINESS_CARD.value()) {    //分享名片
            onSendBusinessCard(chatMsg(text))
        }  else if (action == MessageActionEnum.SHUT_UP.value()) {    //禁言
            onShutUp(chatMsg(text))
        } else if (action == MessageActionEnum.SUPER_BAN.value()) {    //超管封禁
            onSuperBan(SerializableManger.faultTolerantGson.fromJson(text, LiveCloseMessage::class.java))
        } else if (action == MessageActionEnum.SUPER_CLOSE.value()) {    //超管关播
            onSuperClose(SerializableManger.faultTolerantGson.fromJson(text, LiveCloseMessage::class.java))
        } else if (action == MessageActionEnum.SOCKET_SWITCH_LINE.value()) {    // 主播被动切推流
            // The three stream-switch actions end here: the raw text is logged and no hook fires,
            // so subclasses cannot react to them through this class.
            LogUtils.i("WSListener-chat-主播被动切推流->$text")
        } else if (action == MessageActionEnum.SOCKET_CHANGE_PULL_URL.value()) {    // 观众切拉流
            LogUtils.i("WSListener-chat-观众切拉流->$text")
        } else if (action == MessageActionEnum.SOCKET_WAIT_CHANGE_PULL_URL.value()) {    // 观众等待切拉流
            LogUtils.i("WSListener-chat-观众等待切拉流->$text")
        }else if (action == MessageActionEnum.GAME_WIN_ORDER.value() || action == MessageActionEnum.WIN_ORDER.value()) {    //猜中投注订单
            val chatMsgWinOrder = SerializableManger.faultTolerantGson.fromJson(text, ChatMsgWinOrder::class.java)
            onWinOrder(chatMsgWinOrder)
        }else if (action == MessageActionEnum.FOLLOW_ORDER.value()) {    //跟单
            val chatMsgFollowOrder = SerializableManger.faultTolerantGson.fromJson(text, ChatMsgFollowOrder::class.java)
            // A follow-order frame is delivered to onBetting, not to a hook named after its
            // action.
            onBetting(chatMsgFollowOrder)
        }else if (action == MessageActionEnum.REWARD.value()) {    //打赏
            val chatMsgReward = SerializableManger.faultTolerantGson.fromJson(text, ChatMsgReward::class.java)
            onReward(chatMsgReward)
        }else if (action == MessageActionEnum.CHANGE_ROOM_TYPE.value()) {    //切换直播间类型
            // Because of content?.let, onChangeRoomType is skipped when the payload has no
            // content, which keeps the hook's parameter non-null.
            SerializableManger.faultTolerantGson.fromJson(text,ChangeRoomTypeWSMessage::class.java).content?.let {
                onChangeRoomType(it)
            }
        } else if (action == MessageActionEnum.CHANGE_GAME.value()) {    // 切换游戏
            SerializableManger.faultTolerantGson.fromJson(text,RelationWsMessage::class.java).content?.let {
                onChangeGame(it)
            }
        }  else if (action == MessageActionEnum.COMMAND_RED_PACKET_RECEIVE.value() || action == MessageActionEnum.CONDITION_RED_PACKET_RECEIVE.value() || action == MessageActionEnum.TICKER_RED_PACKET_RECEIVE.value()) {//领取红包
            SerializableManger.faultTolerantGson.fromJson(text,ChatMsgRecevieRedPacket::class.java)?.let {
                onRedPacketReceive(it)
            }
        } else if (action == MessageActionEnum.LIVE_ROOM_ADD_RED_PACKET.value()) {//直播间新增红包
            // Unlike the branches that apply let to content, run here checks only the whole
            // message, so onAddRedPacket can receive a null content.
            SerializableManger.faultTolerantGson.fromJson(text,ChatMsgCommandRedPacket::class.java)?.run {
                onAddRedPacket(content)
            }
        } else if (action == MessageActionEnum.COMMAND_RED_PACKET_END.value()) {//口令红包结束
            // No payload is read for this action; the hook is a bare signal, as are
            // NEW_SYS_MESSAGE, the business-card pair, DISPLAY_ANCHOR_LEFT and PULL_LIVE_AGAIN.
            onCommandRedPacketEnd()
        } else if (action == MessageActionEnum.GAME_LOCK_AWARD.value()) {
            // GAME_LOCK_AWARD and GAME_DO_AWARD decode the same BetWSEvent and pass its content to
            // separate hooks; a frame without content is dropped.
            SerializableManger.faultTolerantGson.fromJson(text,BetWSEvent::class.java).content?.let {
                onGameLockAward(it)
            }
        } else if (action == MessageActionEnum.GAME_DO_ORDER.value()) {
            // Only the content of GameDoOrderMsg reaches the hook, and only when it is present.
            SerializableManger.faultTolerantGson.fromJson(text,GameDoOrderMsg::class.java).content?.let {
                onGameDoOrder(it)
            }
        } else if (action == MessageActionEnum.GAME_DO_AWARD.value()) {
            SerializableManger.faultTolerantGson.fromJson(text,BetWSEvent::class.java).content?.let {
                onGameDoAward(it)
            }
        } else if (action == MessageActionEnum.NEW_SYS_MESSAGE.value()) {//新系统消息
            onNewSysMsg()
        } else if (action == MessageActionEnum.BIG_WIN.value()) {//大额中奖
            // A big-win frame without content is dropped rather than passed on as null.
            SerializableManger.faultTolerantGson.fromJson(text, BigWinWsMessage::class.java).content?.let {
                onBigWin(it)
            }
        } else if (action == MessageActionEnum.BUSINESS_CARD_ADD.value()) {//新增名片
            onBusinessCardAdd()
        } else if (action == MessageActionEnum.BUSINESS_CARD_DEL.value()) {//移除名片
            onBusinessCardDel()
        } else if (action == MessageActionEnum.DISPLAY_ANCHOR_LEFT.value()) {//主播离开字样
            onDisplayAnchorLeft()
        } else if (action == MessageActionEnum.PULL_LIVE_AGAIN.value()) {//重新拉流播放
            // There is no final else, so a frame whose action matches none of these values returns
            // without any call.
            onPullLiveAgain()
        }
    }


    /**
     * 聊天消息解析
     */
    private fun chatMsg(text:String): ChatMessage = SerializableManger.faultTolerantGson.fromJson(text, ChatMessage::class.java)


    /**
     * 普通消息文字
     */
    open fun onSend(chat: ChatMessage) {}


    /**
     * 进入房间
     */
    open fun onEnter(chat: ChatMessage){}


    /**
     * 弹幕
     */
    open fun onBarrage(chat: ChatMessage){}



    /**
     * 管理员
     */
    open fun onAdmin(chat: ChatMessage){}

    /**
     * 点击关注
     */
    open fun onAttention(chat: ChatMessage){}

    /**
     * 普通礼物
     */
    open fun onGift(giftContent: GiftMessage.GiftContent?){}


    /**
     * 全站礼物
     */
    open fun onSiteGift(giftContent: GiftMessage.GiftContent?){}

    /**
     * 关闭直播消息
     */
    open fun onClose(liveClose: LiveCloseMessage){}


    /**
     *守护
     */
    open fun onGuard(chat: ChatMessage){}


    /**
     * 踢人
     */
    open fun onKick(chat: ChatMessage){}

    /**
     * 分享名片
     */
    open fun onSendBusinessCard(chat: ChatMessage){}


    /**
     * 禁言
     */
    open fun onShutUp(chat: ChatMessage){}

    /**
     * 跟单
     */
    open fun onBetting(chat: ChatMsgFollowOrder){}


    /**
     * 猜中订单提醒
     */
    open fun onWinOrder(chat: ChatMsgWinOrder){}


    /**
     * 打赏
     */
    open fun onReward(chat: ChatMsgReward){}


    /**
     * 切换房间消息
     */
    open fun onChangeRoomType(liveRoomType: LiveRoomType){}

    /**
     * Called with the Relation content of a CHANGE_GAME frame, and only when that content is
     * present.
     */
    open fun onChangeGame(relation: Relation){}

    /**
     * 超管封禁
     */
    open fun onSuperBan(liveClose: LiveCloseMessage?){}


    /**
     * 超管关播
     */
    open fun onSuperClose(liveClose: LiveCloseMessage?){}


    /**
     * 收到红包
     */
    open fun onRedPacketReceive(msg: ChatMsgRecevieRedPacket){}

    /**
     * 新增红包
     */
    open fun onAddRedPacket(redPacket: RedPacket?) {}

    /**
     * 口令红包结束
     */
    open fun onCommandRedPacketEnd() {}

    /**
     * Receives BetWSNoticeData from a GAME_LOCK_AWARD frame; onGameDoAward gets the same type from
     * GAME_DO_AWARD, so the hook chosen is the only sign of which event arrived.
     */
    open fun onGameLockAward(msg: BetWSNoticeData) {}
    /**
     * Gets the content of a GAME_DO_ORDER frame, never null.
     */
    open fun onGameDoOrder(msg: GameDoOrderMsg.GameFollowContent) {}
    open fun onGameDoAward(msg: BetWSNoticeData) {}
    /**
     * Fired for NEW_SYS_MESSAGE with no data taken from the frame.
     */
    open fun onNewSysMsg() {}

    /**
     * 大额中奖
     */
    open fun onBigWin(content: BigWinWsMessage.BinWinContent) {}

    /**
     * 新增名片
     */
    open fun onBusinessCardAdd() {}
    /**
     * 移除名片
     */
    open fun onBusinessCardDel() {}
    /**
     * 主播离开字样
     */
    open fun onDisplayAnchorLeft() {}

    /**
     * 重新拉流播放
     */
    open fun onPullLiveAgain() {}
    
}
