/*
 * View model for the betting dialog: it places orders, re-fetches the latest odds on a ten-second
 * countdown, and computes potential profit across the selected odds. The countdown loop in
 * getLatestOdds calls refreshLatestOdds, which updates the GameOddBean items of mGameOddList in
 * place and then republishes the list. calProfit reads that same list. postOrderCreate drops
 * mCountDown to 1 on certain rejection codes so the running loop refreshes on its next tick. Each
 * call to getLatestOdds starts its own endless loop.
 */
package com.selreria.betting.feature.betmain

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.selreria.betting.bean.ui.GameOddBean
import com.selreria.betting.enums.HandicapTypeEnum
import com.selreria.betting.livedata.HandicapLiveData
import com.selreria.common.base.BaseRepository
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.RESPONSE_ORDER_HANDICAP_CHANGED
import com.selreria.common.data.entitys.RESPONSE_ORDER_ODDS_NOT_ACCEPT
import com.selreria.common.data.entitys.RESPONSE_ORDER_SCORE_CHANGED
import com.selreria.common.data.enums.MatchTypeEnum
import com.selreria.common.http.ApiException
import com.selreria.common.utils.DigitalUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

class BettingDialogModel : BaseViewModel() {

    private val mRepository by lazy { BetRepository() }

    var mBetterOdds = "1"
    /**
     * In gate matches each closed handicap increments this; in other match types a closed one sets
     * it to -1.
     */
    var mGateClosed = 0

    var mAmount = 0.0
    val mOrderResp by lazy { MutableLiveData<String>() }
    val mCountDown by lazy { MutableLiveData<Int>() }
    val mProfitNum by lazy { MutableLiveData<Double>() }
    val mGameOddList by lazy { MutableLiveData<List<GameOddBean>>() }
    val mIsShowLoading by lazy { MutableLiveData<Boolean>() }

    /**
     * 注单下单
     */
    fun postOrderCreate(params: Map<String, String>) {
        launch({
            mIsShowLoading.value = true
            mRepository.postOrderCreate(params)
            delay(500)
            BaseRepository().updateBalance()
            mOrderResp.value = "order success"
        }, {
            if (it is ApiException) {
                when (it.code) {
                    // 这些错误码触发倒计时立即刷新赔率
                    RESPONSE_ORDER_ODDS_NOT_ACCEPT -> mCountDown.value = 1
                    RESPONSE_ORDER_SCORE_CHANGED -> mCountDown.value = 1
                    RESPONSE_ORDER_HANDICAP_CHANGED -> mCountDown.value = 1
                    else -> toast.value = it.message
                }
            }
        }, complete = {
            mIsShowLoading.value = false
        }, isShowLoading = true)
    }

    /**
     * 获取盘口信息(获取投注的盘口信息)
     * FUNC: 获取bean对象, 填充每次投注的盘口信息
     * @param sportType : 获取体育类型
     * @param matchType : 比赛类型
     */
    private suspend fun refreshLatestOdds(
        gameOddList: List<GameOddBean>,
        sportType: String,
        matchType: String
    ) {
        val sb = StringBuilder()
        for (i in gameOddList.indices) {
            val gameOdd = gameOddList[i]
            // Builds one entry per bean as matchId,gameId,handicap,trend, joined by "|", e.g. two
            // beans give "m1,g1,h1,t1|m2,g2,h2,t2".
            sb.append(gameOdd.matchId).append(",").append(gameOdd.gameId).append(",")
                .append(gameOdd.handicap)
                .append(",").append(gameOdd.trend)
            if (i < (gameOddList.size - 1)) {
                sb.append("|")
            }
        }
        // 获取赔率信息
        val oddList = mRepository.getLatestOdds(sb.toString(), sportType, matchType)
        Log.d("okhttp-getFollowOddttt", "oddList=${Gson().toJson(oddList)}")
        Log.d("okhttp-getFollowOddttt", "gameOddList1=${Gson().toJson(gameOddList)}")
        // Response entries are paired with gameOddList by position, so the response order must
        // follow the request order.
        for (i in oddList.indices) {
            val odds = oddList[i]
            if (odds == "0") { // 盘口关闭
                if (matchType == MatchTypeEnum.GATE.value()) {
                    BetGateSelectModel.onGateOddItemClick(gameOddList[i])
                    mGateClosed++
                } else {
                    mGateClosed = -1
                }
            } else { // 盘口开启
                // oddState compares the old odd with the new one, so it must be computed before
                // the odd is overwritten.
                gameOddList[i].oddState = DigitalUtil.compareOdd(gameOddList[i].odd, odds)
                gameOddList[i].odd = DigitalUtil.formatOdd(odds) // 更新赔率
            }
        }
        Log.d("okhttp-getFollowOddttt", "gameOddList2=${Gson().toJson(gameOddList)}")
        mGameOddList.value = gameOddList
    }

    /** 10秒倒计时, 归零时刷新盘口赔率 */
    fun getLatestOdds(sportType: String, matchType: String) {
        launch({
            mCountDown.value = 10
            delay(1000)
            while (true) {
                // Counts 10 down to 0, then resets to 10 before refreshing, so the countdown keeps
                // running even when a refresh fails.
                mCountDown.value = mCountDown.value?.minus(1)
                if (mCountDown.value == 0) {
                    mCountDown.value = 10
                    try {
                        mGameOddList.value?.let { refreshLatestOdds(it, sportType, matchType) }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        onError(e, true)
                    }
                }
                delay(1000)
            }
        })
    }

    fun getBalance() {
        launch({ BaseRepository().updateBalance() })
    }

    fun calProfit() {
        launch({
            // If no list has been loaded, mProfitNum is left unchanged.
            mGameOddList.value?.let {
                // 遍历赔率 连乘
                var total = mAmount
                it.forEach { odd ->
                    val useOdd =
                        if (HandicapLiveData.get().value == HandicapTypeEnum.EUROPE)
                            odd.odd.toDouble()
                        else
                            odd.odd.toDouble()+1
                    total *= useOdd
                }
                mProfitNum.value = total - mAmount
            }
        })
    }
}
