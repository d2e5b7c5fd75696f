/*
 * Mutable holder for one odds entry: handicap and trend text, odd and its state, owning match,
 * game and league, and selection and lock flags.
 */
package com.selreria.betting.bean.ui

/**
 * Only id and name may be null; other fields default to empty, zero or false.
 */
data class GameOddBean(
    var id: String? = null,
    var name: String? = null,
    var handicap: String = "",//盘口
    var handiShow: String = "",//盘口对阵 显示
    var handiOrder: String = "",//盘口大小 排序
    var trend: String = "",//盘口走势
    var trendShow: String = "", //盘口走势 显示
    var odd: String = "",
    //赔率状态
    var oddState: Int = 0,
    var itemColor: String = "",
    var matchId: String = "",
    var matchHome: String = "",
    var matchGuest: String = "",
    var gameId: String = "",
    var gameStr: String = "", //游戏名称
    var leagueId: String = "",
    var leagueStr: String = "", //联赛名称
    var isGateSelect: Boolean = false,
    var isRunning: Boolean = false,//这个item 的锁盘状态
    var showCurSore: Boolean = false,//是否显示当前比分
    var extra: String = "",
    var matchType: String = ""
)
