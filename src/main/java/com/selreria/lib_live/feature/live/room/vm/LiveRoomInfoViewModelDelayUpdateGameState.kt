/*
 * Fetches the game bound to the room every 10 seconds. It copies the last round and the current
 * round into a BetWSNoticeData and publishes it on doAward as a draw notice. Each pass ends by
 * cancelling delayUpdateGameStateJob.
 */
package com.selreria.lib_live.feature.live.room.vm

import com.selreria.common.utils.LogUtils
import com.selreria.game.bean.bet.BetGameInfo
import com.selreria.game.bean.bet.BetWSNoticeData
import com.selreria.game.http.GameApiService
import kotlinx.coroutines.delay

/**
 * 等待 10 秒后拉取一次当前房间绑定游戏的数据并发出开奖通知，随后取消 delayUpdateGameStateJob。
 * 出错时只记录日志，然后重新等待
 * @receiver LiveRoomInfoViewModel
 */
internal suspend fun LiveRoomInfoViewModel.runDelayUpdateGameState() {
    while (true) {
        // The wait sits outside the try, so a cancellation thrown here leaves the function instead
        // of being logged.
        delay(10000)
        try {
            val betGameId = liveRoomRelation.value?.type
            if (betGameId != null) {  // 仅在绑定游戏时拉取
                val gameApi = GameApiService.create()
                val gameInfo: BetGameInfo = gameApi.getGame(betGameId).apiData()
                val wsNoticeData = BetWSNoticeData()
                wsNoticeData.game = gameInfo.game_type
                // A missing last_round or current_round leaves its fields null.
                wsNoticeData.game_number = gameInfo.last_round?.number
                wsNoticeData.cards = gameInfo.last_round?.draw
                wsNoticeData.next_round_draw_at = gameInfo.current_round?.draw_at
                wsNoticeData.next_round_countdown = gameInfo.current_round?.countdown
                wsNoticeData.next_round_game_number = gameInfo.current_round?.number
                doAward.value = wsNoticeData
            }
            // Runs even when no game is bound, but is skipped when the fetch or mapping throws.
            delayUpdateGameStateJob?.cancel()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }
}
