package com.selreria.cssdk.bean

/**
 * code==0 为成功
 * code==1 为参数数据不全
 * code==2 为已经存在会话，等待分配坐席接入会话
 * code==3 为没有客服在线
 * code==4 商家被禁用
 * code==5 用户已前列黑名单
 * code==6 非法用户
 * code == 7 无有效坐席
 */
enum class NoticeCodeEnum(private val value: Int) {

    /**
     * Each number is the notice code itself, so keep them unchanged. Only 0 means success.
     */
    SUCCESS(0), //code==0 为成功

    INCOMPLETE_DATA(1), //code==1 为参数数据不全

    WAIT(2), //code==2 为已经存在会话，等待分配坐席接入会话

    NO_CUSTOMER_SERVICE_ONLINE(3), //code==3 为没有客服在线

    MERCHANT_BANNED(4), // code==4 商家被禁用

    BLACKLIST_PREVENTS_ACCESS(5), //code==5 用户已前列黑名单

    ILLEGAL_USER(6), //code==6 非法用户

    NO_VALID_SEAT(7); //code==7 无有效坐席

    fun value() = value
}
