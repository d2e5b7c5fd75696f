/*
 * Holds the state and actions for a lottery betting screen: it loads game info, fetches rules,
 * places bets, refreshes the balance and restarts the WebSocket service when the client id is
 * lost. Results go out through two LiveData fields: betGameInfo carries the first load and
 * updateGameInfo carries the polled refresh. Only one polling job runs at a time, kept in
 * delayUpdateGameStateJob.
 */
package com.selreria.game.feature.game.bet.vm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.selreria.common.app.CommonApplication
import com.selreria.common.base.BaseRepository
import com.selreria.common.base.BaseViewModel
import com.selreria.common.livedata.ClientIdLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.common.service.WebSocketService
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.game.R
import com.selreria.game.bean.bet.BetGameInfo
import com.selreria.game.feature.game.bet.LotteryGameRepository
import com.selreria.game.http.GameApiService

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class GameBetsMainViewModel : BaseViewModel() {

    /**
     * Counts WebSocket restarts. The first restart happens at once; every later one waits 5
     * seconds first.
     */
    var retryCount = 0

    private var mLotteryGameRepository = LotteryGameRepository()

    val betGameInfo = MutableLiveData<BetGameInfo>()

    val updateGameInfo = MutableLiveData<BetGameInfo>()

    /**
     * 监听客户端id，如果为空则断线重连
     */
    fun observeClientId(owner: LifecycleOwner) {
        ClientIdLiveData.get().observe(owner, Observer<String> {
            if (it.isNullOrEmpty()) {
                launch({
                    if (retryCount > 0) {
                        delay(5000L)
                    }
                    // Checks the id again because it may have arrived during the wait. Only then
                    // does it restart the service and count the attempt.
                    if (ClientIdLiveData.get().value.isNullOrEmpty()) {
                        WebSocketService.start(CommonApplication.INSTANCE)
                        retryCount++
                    }
                })
            }
        })
    }


    /**
     * 获取余额
     */
    fun getBalance(delay: Long? = 0L) {
        launch({
            // A null delay counts as zero, so getBalance(null) updates the balance at once.
            kotlinx.coroutines.delay(delay ?: 0L)
            BaseRepository().updateBalance()
        })
    }

    /**
     * 获取游戏
     */
    fun getGame(gameType: String) {
        launch({
            betGameInfo.value = mLotteryGameRepository.getGame(gameType)
        })
    }

    /**
     * 获取游戏玩法说明
     */
    fun getExplain(gameType: String) {
        launch({
            val it = GameApiService.create().getExplain(gameType)
            AppRouter.routeRichTextActivity(ResUtils.string(R.string.game_play_rule), it.apiData().content)
        }, showLoading = true)
    }

    /**
     * 投注
     */
    fun bet(live_room_id: String? = null, game_type: String, game_sub: String, game_number: String, detail: String, multiple: Int, callback: (Boolean) -> Unit) {
        launch({
            GameApiService.create().bet(live_room_id, game_type, game_sub, game_number, detail, multiple).apiData().run {
                this.balance?.let {
                    // Changes the balance on the current user object, then posts that same object
                    // again so observers see the change. Nothing happens if there is no user or no
                    // balance.
                    UserLiveData.get().value?.balance = it.toDouble()
                    UserLiveData.get().postValue(UserLiveData.get().value)
                }
                // Gets only true: if the request throws, this line is never reached.
                callback.invoke(true)
            }
        }, showLoading = true)
    }


    private var delayUpdateGameStateJob: Job? = null


    /**
     * 每10秒刷新一次游戏状态，刷新成功后停止
     */
    fun delayUpdateGameState(gameType: String) {
        // Cancels any earlier loop so two polls never write to updateGameInfo together.
        delayUpdateGameStateJob?.cancel()
        delayUpdateGameStateJob = launch({
            while (true) {
                delay(10000L)
                try {
                    updateGameInfo.value = mLotteryGameRepository.getGame(gameType)
                    // The first successful fetch cancels the loop. A failed fetch is logged, and
                    // the loop tries again after another 10 seconds.
                    delayUpdateGameStateJob?.cancel()
                } catch (ex: Exception) {
                    LogUtils.e(ex)
                }
            }
        }, showErrorToast = false)
    }

    fun cancelDelayUpdateGameState() {
        delayUpdateGameStateJob?.cancel()
    }


}
