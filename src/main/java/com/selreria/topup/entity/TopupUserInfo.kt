/*
 * Top-up user info: real name and a card count.
 */
package com.selreria.topup.entity

/**
 * Describe: 充值信息
 */
class TopupUserInfo {

    var real_name: String? = null

    var card_num: Int? = null

}
