/*
 * Names every socket message action, each tied to the string that value() returns. Incoming action
 * strings should be matched against value and not name(), because several constant names differ
 * from their strings. For example, SOCKET_SWITCH_LINE maps to "switch_line", NEW_SYS_MESSAGE to
 * "new_message", and BUSINESS_CARD_DEL to "business_card_delete". The generated valueOf(String)
 * therefore cannot resolve a wire action.
 */
package com.selreria.common.data.enums

/**
 * socket消息action
 */
enum class MessageActionEnum(val value:String){

    /**
     * 服务器主动
     */
    ONESELF_ENTER_ROOM("oneself_enter_room"),

    /**
     * 开播成功
     */
    LIVE_START_SUCCESS("live_start_success"),

    /**
     * 断流
     */
    LIVE_PUSH_DISCONNECT("live_push_disconnect"),

    /**
     * 弹幕
     */
    SEND_MSG("send_msg"),

    /**
     * 发送弹幕
     */
    BARRAGE("barrage"),

    /**
     * 进入房间
     */
    ENTER("enter"),

    /**
     * 管理员提醒主播 1.管理员 2.被禁言 3.拉黑
     */
    ADMIN("admin"),

    /**
     * 关注
     */
    ATTENTION("attention"),

    /**
     * 主播下播
     */
    CLOSE("close"),

    /**
     * 礼物
     */
    GIFT("gift"),

    /**
     * 全站礼物
     */
    SITE_GIFT("site_gift"),

    /**
     * 守护
     */
    GUARD("guard"),

    /**
     * 被踢
     */
    KICK("kick"),

    /**
     * 发送名片
     */
    SEND_BUSINESS_CARD("send_business_card"),

    /**
     * 禁言
     */
    SHUT_UP("shut_up"),

    /**
     * 拉黑
     */
    SUPER_BAN("super_ban"),

    /**
     * 系统踢主播下线推流
     */
    SUPER_CLOSE("super_close"),

    /**
     * 切換线路
     */
    SOCKET_SWITCH_LINE("switch_line"),

    /**
     * 切換推流
     */
    SOCKET_CHANGE_PULL_URL("change_pull_url"),

    /**
     * 切換推流等待
     */
    SOCKET_WAIT_CHANGE_PULL_URL("wait_change_pull_url"),

    /**
     * 中奖订单消息提示
     */
    WIN_ORDER("win_order"),

    /**
     * 打赏
     */
    REWARD("reward"),
    /**
     * 跟单
     */
    FOLLOW_ORDER("follow_order"),

    /**
     * 直播间类型改变
     */
    CHANGE_ROOM_TYPE("change_room_type"),

    /**
     * 游戏改变
     */
    CHANGE_GAME("change_game"),

    /**
     * 发红包
     */
    LIVE_ROOM_ADD_RED_PACKET("live_room_add_red_packet"),

    /**
     * 口令红包结束
     */
    COMMAND_RED_PACKET_END("command_red_packet_end"),
    /**
     * 口令抢红包
     */
    COMMAND_RED_PACKET_RECEIVE("command_red_packet_receive"),

    /**
     * 条件红包
     */
    CONDITION_RED_PACKET_RECEIVE("condition_red_packet_receive"),


    /**
     * 抢普通红包
     */
    TICKER_RED_PACKET_RECEIVE("ticker_red_packet_receive"),
    /**
     * 游戏锁定通知
     */
    GAME_LOCK_AWARD("game_lock_award"),

    /**
     * 游戏下单通知
     */
    GAME_DO_ORDER("game_do_order"),

    /**
     * 游戏盘口结果通知
     */
    GAME_DO_AWARD("game_do_award"),

    /**
     * 游戏中奖订单通知
     */
    GAME_WIN_ORDER("game_win_order"),

    /**
     * 新系统消息
     */
    NEW_SYS_MESSAGE("new_message"),
    /**
     * 余额变化
     */
    AMOUNT_CHANGE("amount_change"),

    /**
     * 大奖消息
     */
    BIG_WIN("big_win"),

    /**
     * 添加名片
     */
    BUSINESS_CARD_ADD("business_card_add"),
    /**
     * 删除名片
     */
    BUSINESS_CARD_DEL("business_card_delete"),

    NOTIFY_ANCHOR_STOP_PUSH("notify_anchor_stop_push"),

    /**
     * Ordinals move whenever an entry is added above another, so the string value is the stable
     * key to store or compare.
     */
    DISPLAY_ANCHOR_LEFT("display_anchor_left"),
    /**
     *定时任务触发提示用户返回直播间
     */
    PULL_LIVE_AGAIN("pull_live_again")

    /**
     * The semicolon closes the constant list so that the member function can follow it.
     */
    ;
    /**
     * value() returns the same string as the value property.
     */
    fun value() = value
}
