/*
 * Fetches a game's bet configuration and prepares its odds for display. For SONIC4D, a JSON string
 * held in the first odds item is parsed into a separate odds object, and the odds list is then
 * replaced with a generated grid of four groups of ten items. Every item in the final list is then
 * tagged with the requested game type.
 */
package com.selreria.game.feature.game.bet

import com.selreria.common.serializable.SerializableManger
import com.selreria.game.bean.bet.BetGameInfo
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.bean.bet.BetTypeInfo
import com.selreria.game.bean.enums.GameTypeEnum
import com.selreria.game.http.GameApiService

/**
 * 说明：游戏仓库
 */
class LotteryGameRepository {

    /**
     * 获取游戏
     */
    suspend fun getGame(gameType: String): BetGameInfo {

        val betGameInfo = GameApiService.create().getGame(gameType).apiData()

        //四D的游戏的赔率类型是单独的，因为赔率中间的数据结果放在一个字符串里面，所以需要转换
        if(GameTypeEnum.getGameTypeValue(gameType) == GameTypeEnum.SONIC4D.value()){
            // If the first group or its first item is absent, nothing is parsed, yet the odds list
            // is still replaced below.
            betGameInfo.odds
                ?.getOrNull(0)
                ?.items
                ?.getOrNull(0)
                ?.apply {
                    betGameInfo.sonic4DOdds = SerializableManger.faultTolerantGson.fromJson(odds,  BetGameInfo.Sonic4DOdds::class.java)
                    betGameInfo.sonic4DOdds?.betPlayKey = key
                }
            //在此处赋值一个新的赔率数组，用于显示
            betGameInfo.odds = sonic4DOdds()
        }

        // Runs after the SONIC4D replacement, so the generated items are tagged too.
        val orderTypeList = betGameInfo.odds?.toList()
        orderTypeList?.forEach { orderType ->
            orderType.items?.forEach { it.gameType = gameType }
        }
        return betGameInfo
    }


    private fun sonic4DOdds(): MutableList<BetTypeInfo> {
        val odds = mutableListOf<BetTypeInfo>()
        odds.add(sonic4DBetTypeInfo("4d_qiu1"))
        odds.add(sonic4DBetTypeInfo("4d_qiu2"))
        odds.add(sonic4DBetTypeInfo("4d_qiu3"))
        odds.add(sonic4DBetTypeInfo("4d_qiu4"))
        return odds
    }

    private fun sonic4DBetTypeInfo(key: String): BetTypeInfo {
        return BetTypeInfo().apply {
            this.key = key
            val items = mutableListOf<BetItemInfo>()
            for (item in 1..10) {
                items.add(BetItemInfo().apply {
                    // Items 1 to 9 append their number and item 10 appends 0, so 4d_qiu1 yields
                    // 4d_qiu11 through 4d_qiu19 and then 4d_qiu10.
                    this.key = key + if (item == 10) 0 else item
                })
            }
            this.items = items
        }
    }
}
