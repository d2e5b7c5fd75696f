/*
 * Loads the league list and the selected league's matches with their odds from BetRepository, and
 * publishes them to the UI as one flat list. Responses go through replaceLeagueList and
 * replaceGameMatchList into mLeagueList, and refreshMainList turns that into mMainList. The
 * methods share mLeagueId, mMatchTypeOber and two caches: tempLeagueData keeps each league's match
 * list across league refreshes, and tempGameOddMap keeps the last odd of each selection so rises
 * and falls can be marked. The league list must be replaced before matches are fetched, because
 * the matches are attached to the league object in mLeagueList whose id is mLeagueId, and
 * refreshMainList runs last. autoRefreshList polls in a loop that mUiIsPause can hold.
 */
package com.selreria.betting.feature.betmain

import androidx.lifecycle.MutableLiveData
import com.selreria.betting.BetsStaticVar
import com.selreria.betting.bean.net.LeagueItemBean
import com.selreria.betting.bean.net.OddItemBean
import com.selreria.betting.bean.ui.GameMainBean
import com.selreria.betting.bean.ui.GameMainOddBean
import com.selreria.betting.bean.ui.GameOddBean
import com.selreria.betting.enums.SportTypeEnum
import com.selreria.common.base.BaseRepository
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.enums.MatchTypeEnum
import com.selreria.common.extension.uiDate
import com.selreria.common.http.ApiException
import com.selreria.common.utils.DigitalUtil
import com.selreria.common.utils.MultClickUtil
import kotlinx.coroutines.delay

class BetMainViewModel : BaseViewModel() {
    /**
     * While true, the polling loop fetches nothing and its counter stays put, but it keeps
     * sleeping between rounds.
     */
    var mUiIsPause = false
    /**
     * Counts polling rounds since the league list was last fetched in autoRefreshList, and is
     * reset to 0 after each fetch.
     */
    var refreshDelayTimes = 0

    private var testOddState = false
    private val mRepository = BetRepository()
    /**
     * Holds LeagueItemBean rows, each followed by GameMainBean rows when that league is the
     * selected one and expanded.
     */
    val mMainList = MutableLiveData<List<Any>>()
    val mMatchTypeOber = MutableLiveData<String>()
    /**
     * Index in mLeagueList of the selected, expanded league, set by focusMainMatchList.
     */
    val mListFocusIndex = MutableLiveData<Int>()
    /**
     * Receives the ApiException code that ends the polling loop, and is set to "" for each match
     * processed.
     */
    val mMaintainStatus = MutableLiveData<String>()

    var mSportType: String = SportTypeEnum.SOCCER.value()
    /**
     * Blank means no league is selected: no matches are requested and refreshMainList collapses
     * every expanded league.
     */
    var mLeagueId: String = ""
    var mLeagueStr: String = ""
    var mMatchKeyword: String = ""
    // 当前联赛列表
    private val mLeagueList = mutableListOf<LeagueItemBean>()

    // 已获取赛事数据
    private val tempLeagueData : MutableMap<String , LeagueItemBean> = mutableMapOf()

    // 上一次赔率数据
    private val tempGameOddMap : MutableMap<String , String> = mutableMapOf()

    /**
     * 获取最新用户余额
     */
    fun getBalance() {
        launch({
            BaseRepository().updateBalance()
        })
    }

    /**
     * 获取联赛列表
     */
    fun getLeagueList() {
        if (MultClickUtil.isInDelay(400)) return
        launch({
            // Clearing the selection matters because replaceLeagueList marks every cached league
            // as expanded, and with a blank id refreshMainList then collapses all of them and
            // clears their match lists.
            mLeagueId = ""
            mLeagueStr = ""

            // When no match type is set, requests use ROLLING.
            val matchType = mMatchTypeOber.value ?: MatchTypeEnum.ROLLING.value()
            val responseList = mRepository.getLeagueList(mSportType, matchType, mMatchKeyword)
            replaceLeagueList(responseList)
            refreshMainList()
        }, showLoading = true)
    }

    /**
     * 刷新联赛列表
     */
    fun refreshLeagueList() {
        launch({
            val matchType = mMatchTypeOber.value ?: MatchTypeEnum.ROLLING.value()
            val responseList = mRepository.getLeagueList(mSportType, matchType, mMatchKeyword)
            replaceLeagueList(responseList)
            // mLeagueId is kept here, so the selected league's matches are fetched again and
            // attached to its new object in the replaced list.
            getMainMatchList()
            refreshMainList()
        }, showLoading = false)
    }

    /**
     * 获取搜索赛事列表
     */
    fun getMatchSearchList() {
        launch({
            val matchType = mMatchTypeOber.value ?: MatchTypeEnum.ROLLING.value()
            val responseList = mRepository.getLeagueList(mSportType, matchType, mMatchKeyword)
            replaceLeagueList(responseList)

            // The first search result becomes the selected, expanded league. An empty result
            // leaves mLeagueId as it was.
            if(mLeagueList.isNotEmpty()){
                mLeagueId = mLeagueList[0].id
                mLeagueList[0].isExpand = true
            }
            getMainMatchList()
            refreshMainList()
        }, showLoading = true)
    }

    /**
     * 获取当前联赛的赛事数据
     */
    private suspend fun getMainMatchList() {
        // Without a selected league no request is made and no match list changes.
        if(mLeagueId.isBlank())return
        val matchType = mMatchTypeOber.value ?: MatchTypeEnum.ROLLING.value()
        val responseList = mRepository.getMatchList(mSportType, matchType, mLeagueId, mMatchKeyword)
        replaceGameMatchList(responseList)
    }

    /**
     * 自动获取更新赛事列表
     * 滚球 5秒一次
     * 其它 10秒一次
     */
    fun autoRefreshList() {
        launch({
            // Rolling uses 5000 ms between rounds and a threshold of 6 rounds; other types use
            // 10000 ms and 3 rounds.
            var requestTime = if(mMatchTypeOber.value == MatchTypeEnum.ROLLING.value()) 5000L else 10000L
            var fetchLeagueTime = if(mMatchTypeOber.value == MatchTypeEnum.ROLLING.value()) 6 else 3

            //初始化休息时长
            delay(requestTime)

            // The loop has no exit condition. It stops only when the coroutine is cancelled or an
            // exception leaves it. Example for rolling, starting with the counter at 0: rounds 1
            // to 6 raise it to 6, round 7 fetches leagues and resets it, and rounds 13, 19 and so
            // on fetch again, which is about every 30 s.
            while (true){
                if(!mUiIsPause){
                    // 定时刷新联赛列表
                    if (refreshDelayTimes >= fetchLeagueTime) {
                        val matchType = mMatchTypeOber.value ?: MatchTypeEnum.ROLLING.value()
                        val responseList = mRepository.getLeagueList(mSportType, matchType, mMatchKeyword)
                        replaceLeagueList(responseList)
                        refreshDelayTimes = 0
                    }
                    getMainMatchList()
                    refreshMainList()
                    refreshDelayTimes++
                }
                // 赔率刷新达到次数（滚球6次，其它3次）后重新获取联赛
                requestTime = if(mMatchTypeOber.value == MatchTypeEnum.ROLLING.value()) 5000L else 10000L
                fetchLeagueTime = if(mMatchTypeOber.value == MatchTypeEnum.ROLLING.value()) 6 else 3
                delay(requestTime)
            }
        }, exception = {
            if(it is ApiException) this.mMaintainStatus.postValue(it.code)
        }, showLoading = false)
    }

    /**
     * 刷新主页面赔率数据
     */
    fun refreshMainMatchList() {
        launch({
            getMainMatchList()
            refreshMainList()
        })
    }

    /**
     * 获取主页面赔率数据
     */
    fun focusMainMatchList() {
        launch({
            getMainMatchList()
            refreshMainList()


            // 默认选中联赛：展开联赛列表
            for (i in mLeagueList.indices){
                val e = mLeagueList[i]
                if(e.isExpand && e.id == mLeagueId){
                    mListFocusIndex.value = i
                }
            }
        }, showLoading = true)
    }

    /**
     * 保留联赛和比赛的展开缓存信息
     */
    private fun replaceLeagueList(newLeagueList : List<LeagueItemBean>) {
        // A league already seen gets the match list instance of the first object cached under its
        // id, and is marked expanded. For a new league, the object itself is cached. The cache is
        // never cleared, so clear/addAll on the selected league's list also fills the cached list,
        // and later refreshes keep those matches. Leagues with a blank id are not cached, but they
        // are still shown.
        newLeagueList.forEach {  new ->
            if(new.id.isBlank()) return@forEach
            val leagueId = new.id
            // 存在旧联赛数据保留展开状态
            if(tempLeagueData.containsKey(leagueId)){
                val oriLeagueData = tempLeagueData[leagueId]
                val oriMatchList = oriLeagueData?.gameMatchList ?: mutableListOf()
                new.gameMatchList = oriMatchList
                new.isExpand = true

            } else {
                // 新增联赛数据
                tempLeagueData[leagueId] = new
            }
        }

        // The new response fully replaces the old order and set of leagues.
        mLeagueList.clear()
        mLeagueList.addAll(newLeagueList)
    }

    /**
     * 保留比赛数据缓存信息
     */
    private fun replaceGameMatchList(newMatchList : List<GameMainBean>) {
        newMatchList.forEach {  matchNew ->
            if(matchNew.id.isBlank()) return@forEach
            var score = ""
            // Any match that arrives clears a maintenance code posted earlier.
            mMaintainStatus.postValue("")
            val matchId = matchNew.id

            matchNew.let {
                // 处理进行中比分
                it.dateTimeShow = if(it.is_running){
                    val curSport = mSportType
                    if(curSport == SportTypeEnum.SOCCER.value()){
                        score = if(it.score_detail.fs.h.isBlank() || it.score_detail.fs.a.isBlank()) ""
                        else it.score_detail.fs.h + "-" + it.score_detail.fs.a
                        it.now_time + " " + it.score_detail.fs.h + "-" + it.score_detail.fs.a

                    } else if(curSport == SportTypeEnum.BASKETBALL.value()) {
                        it.score_detail.st + " " + it.now_time + " " + it.score_detail.fs.h + "-" + it.score_detail.fs.a
                    } else if(curSport == SportTypeEnum.TENNIS.value()){
                        // Tennis shows st, then the fs score, then the gs score in parentheses,
                        // for example "S2 1-0(3-2)".
                        it.score_detail.st + " " + it.score_detail.fs.h + "-" + it.score_detail.fs.a + "(" + it.score_detail.gs.h + "-" + it.score_detail.gs.a + ")"

                    } else if(curSport == SportTypeEnum.ESPORTS.value()){
                        it.score_detail.fs.h + "-" + it.score_detail.fs.a

                    } else {
                        it.now_time + " " + it.score_detail.fs.h + "-" + it.score_detail.fs.a
                    }
                }
                // 未进行显示开赛时间
                else {
                    it.date.uiDate()
                }

                // 玩法列表
                val mainSize = it.odds.size
                for (i in 0 until mainSize){
                    val mainOdds = GameMainOddBean()
                    mainOdds.mainPlay = BetsStaticVar.getChStr(it.odds[i].play_tag, it.home_team_name, it.away_team_name )

                    // 赔率列表
                    val sonSize = it.odds[i].data.size
                    for(j in 0 until sonSize){
                        val gameId = it.odds[i].play_type
                        val gameTrend = it.odds[i].data[j].trend
                        val gameHandicap = it.odds[i].data[j].handicap
                        // The key joins league, match, play type, trend and handicap with no
                        // separator. It identifies one selection across refreshes.
                        val gameIdTag = mLeagueId + matchId + gameId + gameTrend + gameHandicap

                        // 类型转换 & 投注游戏
                        val gameOdd = tranNetOddToUiOdd(matchId, it.home_team_name, it.away_team_name, gameId, it.odds[i].data[j], it.is_running, score)
                        // 赔率涨跌状态
                        if(tempGameOddMap.containsKey(gameIdTag)){
                            tempGameOddMap[gameIdTag]?.let { oldOdd ->
                                val compareOdd =if (testOddState) {
                                    if(DigitalUtil.isNumber(oldOdd)) oldOdd.toFloat() - 0.1f else 0f
                                }else {
                                    oldOdd
                                }
                                gameOdd.oddState = DigitalUtil.compareOdd(compareOdd.toString(), gameOdd.odd)
                            }
                        }
                        // The raw network odd is stored, not the formatted one, for the next
                        // round's comparison.
                        tempGameOddMap[gameIdTag] = it.odds[i].data[j].odd

                        // In GATE mode, an entry in the shared gate map with the same identity
                        // passes its isGateSelect to the fresh bean. The fresh bean is then stored
                        // in that map under "leagueId|matchId".
                        if(mMatchTypeOber.value == MatchTypeEnum.GATE.value()){
                            BetGateSelectModel.mGateGameOddMap.value?.let {
                                if (it.isNotEmpty()) {
                                    val iterator: Iterator<*> = it.entries.iterator()
                                    while (iterator.hasNext()) {
                                        val entry = iterator.next() as Map.Entry<*, *>
                                        val key = entry.key.toString()
                                        val value = entry.value as GameOddBean
                                        val keyIdTag = "${value.leagueId}|${value.matchId}"
                                        if (gameIdTag == value.leagueId + value.matchId + value.gameId + value.trend + value.handicap) {
                                            gameOdd.isGateSelect = value.isGateSelect
                                            it[keyIdTag] = gameOdd
                                        }
                                    }
                                }
                            }
                        }
                        mainOdds.odds.add(gameOdd)
                    }
                    it.mainPlayList.add(mainOdds)
                }
            }
        }

        // The selected league's existing list is refilled in place, not replaced, so the instance
        // shared with tempLeagueData keeps the new matches.
        mLeagueList.forEach {  o ->
            if (o.id == mLeagueId) {
                o.gameMatchList.clear()
                o.gameMatchList.addAll(newMatchList)
                return@forEach
            }
        }
    }

    /**
     * 数据类型转换
     */
    private fun tranNetOddToUiOdd(matchId : String, matchHome : String, matchAway : String, playType: String,
                                  netOdd : OddItemBean, isRunning: Boolean, extra:String) : GameOddBean {
        val uiData = GameOddBean()
        if (mLeagueId.isBlank()) {
            return uiData
        }

        uiData.let {
            it.odd = DigitalUtil.formatOdd(netOdd.odd)
            it.handicap = netOdd.handicap
            it.handiShow = netOdd.handicap_show
            it.handiOrder = netOdd.handicap_order
            it.trend = netOdd.trend
            it.trendShow = BetsStaticVar.getTrendStr(netOdd.trend, matchHome, matchAway)
            it.gameStr = BetsStaticVar.getChStr(playType, matchHome, matchAway)
            it.gameId = playType
            it.leagueId = mLeagueId
            it.leagueStr = mLeagueStr
            // A null match type becomes TODAY here, while the requests fall back to ROLLING.
            it.matchType = mMatchTypeOber.value ?: MatchTypeEnum.TODAY.value()
            it.matchId = matchId
            it.matchHome = matchHome
            it.matchGuest = matchAway
            it.isRunning = isRunning
            it.extra = extra
            // Only the exact string "1" turns this on.
            it.showCurSore = netOdd.show_current_score == "1"
        }
        return uiData
    }

     /**
     * 刷新UI展示列表
     */
    fun refreshMainList() {
        // A league that is expanded but not selected is collapsed and its list cleared. Because
        // that list is shared with tempLeagueData, its cached matches are emptied as well.
        val tempList = mutableListOf<Any>()
        for (i in mLeagueList.indices) {
            val league = mLeagueList[i]
            tempList.add(league)
            if (league.isExpand) {
                if (league.id == mLeagueId) {
                    tempList.addAll(league.gameMatchList)
                } else {
                    league.gameMatchList.clear()
                    league.isExpand = false
                }
            }
        }
        // LiveData.value must be set on the main thread.
        mMainList.value = tempList
    }
}
