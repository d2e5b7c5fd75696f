package com.selreria.topup.route

/**
 * 组件名
 */

const val GROUP_TOPUP = "topup"

/**
 * 添加银行卡
 */

const val PATH_ADD_BANK_CARD_ACTIVITY = "/topup/add_bank_card_activity"

/**
 * 银行卡列表
 */

const val PATH_BANK_CARD_LIST_ACTIVITY = "/topup/bank_card_list_activity"

/**
 * 修改交易密码
 */

const val PATH_CHANGE_TRADERS_PWD_ACTIVITY = "/topup/topup_change_traders_pwd_activity"

/**
 * 线下充值详情
 */

const val PATH_OFFLINE_TOPUP_INFO_ACTIVITY = "/topup/offline_topup_info_activity"

// 传递线下充值详情
const val ARG_OFFLINE_TOPUP_INFO = "arg_offline_topup_info"

/**
 * ARouter 提现Activity路由地址
 */
const val PATH_WITHDRAW_ACTIVITY = "/topup/withdraw_activity"

// 从哪个页面过来
const val ARG_FROM = "arg_from"

/**
 * 交易成功页面
 */

const val PATH_MALL_PAY_INFO_ACTIVITY = "/topup/mall_pay_info_activity"

/**
 * 交易成功页面 参数
 */

// 标题
const val ARG_TITLE = "arg_title"

// 二维码
const val ARG_PAY_URL = "arg_pay_url"

// 提示
const val ARG_REMARK = "arg_remark"

/**
 * 打开图片查看页
 */

const val PATH_PRE_PIC_ACTIVITY = "/topup/pre_pic_activity"

// 图片链接
const val ARG_PIC_URL = "arg_pic_url"
