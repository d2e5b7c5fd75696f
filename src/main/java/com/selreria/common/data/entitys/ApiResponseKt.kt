/*
 * String codes that the server sends in ApiResponse.code. Only RESPONSE_OK makes apiData return
 * the result; every other value makes apiData throw an ApiException that carries the code and msg.
 */
package com.selreria.common.data.entitys

/**
 * code is a String, so only exact text equality counts: "0" passes, while "00" or " 0" would
 * throw.
 */
const val RESPONSE_OK = "0"

// 系统维护
const val RESPONSE_CODE_SYSTEM_MAINTENANCE = "9000"
/**
 * Maintenance for the sport part has its own code, separate from the general 9000.
 */
const val RESPONSE_CODE_SPORT_MAINTENANCE = "9029"

// token
const val RESPONSE_CODE_TOKEN_EMPTY = "20005"
const val RESPONSE_CODE_TOKEN_EXPIRED = "20006"
const val RESPONSE_CODE_TOKEN_FORBIDDEN = "20018"
const val RESPONSE_CODE_OTHER_LOGGED = "20007"

const val RESPONSE_CODE_BALANCE_NOT_ENOUGH = "1009"

// 校验码错误
const val RESPONSE_CODE_VERIFY_CODE_ERROR = "1"  // 人机验证不通过！检查一下代码

const val RESPONSE_CODE_VALIDATION_FAILED = "20008"  // 接口参数校验失败

const val RESPONSE_ORDER_ODDS_NOT_ACCEPT = "1012"  // 赔率改变，不接受
const val RESPONSE_ORDER_SCORE_CHANGED = "1013"  // 比分改变
const val RESPONSE_ORDER_HANDICAP_CHANGED = "1022"  // 盘口改变

// 提现
const val RESPONSE_CODE_WITHDRAW_PWD_ERROR = "8880001"  // 提现密码错误
const val RESPONSE_CODE_WITHDRAW_NOT_PASS = "30003"  // 您今天没有通过平台交换方式进行投注
const val RESPONSE_CODE_WITHDRAW_NOT_RECHARGE = "30004"  // 您还没有通过平台再次充进行充值

const val RESPONSE_CODE_LIVE_ROOM_CLOSE = "1010"  // 拉流地址不存在(主播停播)


//=====打赏
const val RESPONSE_CODE_RED_PACKET_RECEIVE_FINISH = "10300"  // 这个红包已经领取完。

//=====发言等级不足
const val RESPONSE_CODE_SENDING_MSG_LEVEL_INSUFFICIENT = "10400"
const val RESPONSE_CODE_SENDING_BARRAGE_LEVEL_INSUFFICIENT = "10401"

//=====主播下线
const val RESPONSE_CODE_ANCHOR_OFFLINE = "100"
