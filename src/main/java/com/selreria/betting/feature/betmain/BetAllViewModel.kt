/*
 * Loads one match's detail from BetRepository, either by match id or by live room id, and turns
 * its play_info into tabs of market titles and rows of odds for the betting screen. getMatchDetail
 * fetches once and autoGetMatchDetail keeps polling. Each result passes through transMatchAllData,
 * transDatas and createOdds into tabs, and refreshAllGameList then flattens every tab into the
 * LiveData registered for its groupTag. Odds from the previous fetch are kept by key so each new
 * odd can be compared with the last one. Expand state is kept by market tag so it survives every
 * rebuild, and initGameListLiveData must run for a tab before refreshes can reach it.
 */
package com.selreria.betting.feature.betmain

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.selreria.betting.BetsStaticVar
import com.selreria.betting.bean.VideoLiveRoute
import com.selreria.betting.bean.net.MatchAllBean
import com.selreria.betting.bean.net.MatchOddsBean
import com.selreria.betting.bean.ui.GameGroupBean
import com.selreria.betting.bean.ui.GameOddBean
import com.selreria.betting.bean.ui.GameRowItemBean
import com.selreria.betting.bean.ui.GameSubTitleBean
import com.selreria.betting.bean.ui.GameTitleBean
import com.selreria.betting.enums.SportTypeEnum
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.enums.MatchTypeEnum
import com.selreria.common.http.ApiException
import com.selreria.common.utils.DigitalUtil
import com.selreria.common.utils.Toaster
import kotlinx.coroutines.delay

/**
 * The m-prefixed vars are read by every fetch. mMatchId or mRoomId picks which request is made,
 * and mLeagueId and mLeagueStr are copied into every odd, so they should be set before the first
 * fetch.
 */
class BetAllViewModel : BaseViewModel() {
    private val mRepository: BetRepository = BetRepository()

    /**
     * Holds one GameGroupBean per play_info map entry and is rebuilt in full on every fetch.
     */
    val tabs: MutableLiveData<List<GameGroupBean>> = MutableLiveData()
    val mMatchInfos = MutableLiveData<MatchAllBean>()
    /**
     * Cleared after a successful fetch, or set to the ApiException code after a failed one.
     */
    val mMaintainStatus = MutableLiveData<String>()
    val mVideoLines = MutableLiveData<List<VideoLiveRoute>>()

    var mLeagueId = ""
    var mLeagueStr = ""
    var mMatchId = ""
    /**
     * Also sets the poll interval in autoGetMatchDetail and is copied into every odd. It is
     * replaced by the fetched order_type when the match was found by room id.
     */
    var mMatchType = MatchTypeEnum.ROLLING.value()
    var mSportType = SportTypeEnum.SOCCER.value()
    var mRoomId = ""
    var mAnchorId = ""

    /**
     * Holds the last formatted odd per tempOddKey and is kept across fetches, so createOdds can
     * compare each new odd with the one shown before.
     */
    private val tempGameOddMap = mutableMapOf<String, String>()

    /**
     * Holds a flat list per tab, keyed by groupTag; the linked map keeps tabs in the order
     * initGameListLiveData added them.
     */
    val mAllSubMap: MutableMap<String, MutableLiveData<List<Any>>> = linkedMapOf()
    /**
     * Holds expand state per gameTag; changeTitleExpand writes it and both refresh methods reapply
     * it to the freshly built titles.
     */
    private val tempGameExpand = mutableMapOf<String, Boolean>()


    fun getVideoLines(type:String = "",matchId: String)
    {
        launch({
            // Lines are fetched only when type is left at its default; any other value makes the
            // call do nothing.
            if(type == "")
            {
                mVideoLines.value = mRepository.getVideoLines(matchId)
            }
        })
    }

    fun getMatchDetail() {
        launch({
            // A blank mMatchId means the match is known only through the live room, so the room
            // lookup is used.
            mMatchInfos.value = if (mMatchId.isBlank()) {
                mRepository.getLiveSimilarMatchDetail(mRoomId)
            } else {
                mRepository.getMatchDetail(mMatchType, mMatchId)
            }
            // Adopting the fetched id and order_type makes later polls use getMatchDetail. It must
            // happen before transMatchAllData, because mMatchId goes into every odd key.
            if (mMatchId.isBlank()) {
                mMatchId = mMatchInfos.value?.id ?: ""
                mMatchType = mMatchInfos.value?.order_type ?: MatchTypeEnum.ROLLING.value()
            }
            // Only a non-null result clears the maintenance status and rebuilds the tabs; a null
            // result leaves the previous tabs in place.
            mMatchInfos.value?.let {
                mMaintainStatus.postValue("")
                tabs.value = transMatchAllData(mMatchId, it.home_team_name, it.away_team_name, it)
                refreshAllGameList()
            }
        },
            {
            // Only ApiException codes reach mMaintainStatus; other failures leave it unchanged.
            if(it is ApiException){
                mMaintainStatus.postValue(it.code)
            }
        }
        )
    }

    fun autoGetMatchDetail() {
        launch({
            // Loops until its coroutine is cancelled. The delay comes first, so the first poll
            // runs 5 s (rolling) or 10 s after the call, and mMatchType is read again on each
            // pass.
            while (true) {
                delay(if (mMatchType == MatchTypeEnum.ROLLING.value()) 5000 else 10000)
                mMatchInfos.value =
                    if (mMatchId.isNotBlank())
                        mRepository.getMatchDetail(mMatchType, mMatchId)
                    else
                        mRepository.getLiveSimilarMatchDetail(mRoomId)
                if (mMatchId.isBlank()) {
                    mMatchId = mMatchInfos.value?.id ?: ""
                    mMatchType = mMatchInfos.value?.order_type ?: MatchTypeEnum.ROLLING.value()
                }
                // Unlike getMatchDetail, the poll leaves mMaintainStatus alone.
                mMatchInfos.value?.let {
                    tabs.value = transMatchAllData(mMatchId, it.home_team_name, it.away_team_name, it)
                    refreshAllGameList()
                }
            }
        })
    }

    /**
     * Each element of play_info maps group tags to their markets, and each map entry becomes one
     * tab. The result therefore holds one tab per entry across all maps, in iteration order.
     */
    private fun transMatchAllData(
        matchId: String,
        matchHomeStr: String,
        matchAwayStr: String,
        matchAll: MatchAllBean
    ): MutableList<GameGroupBean> {
        val list = mutableListOf<GameGroupBean>()

        for (i in matchAll.play_info.indices) {
            // A score is attached only for a running soccer match with both fs.h and fs.a filled
            // in. For example, h "2" and a "1" give "2-1"; every other case gives an empty extra.
            val curScore = if (matchAll.is_running)
                if (mSportType == SportTypeEnum.SOCCER.value())
                    if (matchAll.score_detail.fs.h.isNotBlank() && matchAll.score_detail.fs.a.isNotBlank())
                        "${matchAll.score_detail.fs.h}-${matchAll.score_detail.fs.a}"
                    else ""
                else ""
            else ""
            matchAll.play_info[i].entries.forEach { entry->
                val gameGroupBean = GameGroupBean()
                gameGroupBean.title = BetsStaticVar.getChStr(entry.key,matchHomeStr,matchAwayStr)
                gameGroupBean.groupTag = entry.key
                gameGroupBean.gameList = transDatas(
                    matchAll.is_running,
                    matchId,
                    matchHomeStr,
                    matchAwayStr,
                    entry.value,
                    curScore
                )
                list.add(gameGroupBean)
            }
        }

        return list
    }

    /**
     * Builds one GameTitleBean per MatchOddsBean. pt is the market tag, dp describes the layout,
     * and da holds the odds, one "|"-separated group per odd with comma-separated fields. The
     * title is added before dp is checked, so a market whose dp has fewer than four parts still
     * appears, only without rows.
     */
    private fun transDatas(
        isRunning: Boolean,
        matchId: String,
        matchHomeStr: String,
        matchAwayStr: String,
        matchOddsBean: List<MatchOddsBean>,
        extra: String
    ): MutableList<GameTitleBean> {
        val list = mutableListOf<GameTitleBean>()
        var tempList: List<String>
        for (i in matchOddsBean.indices) {
            val gameTitleBean = GameTitleBean()
            gameTitleBean.gameTag = matchOddsBean[i].pt
            gameTitleBean.name = BetsStaticVar.getChStr(gameTitleBean.gameTag,matchHomeStr, matchAwayStr)
            list.add(gameTitleBean)

            // dp layout: row type | background config | sub titles | trend flag | ...
            tempList= matchOddsBean[i].dp.split('|')
            var groupList= matchOddsBean[i].da.split('|')
            if(tempList.size<4){
                Toaster.show("")
                continue
            }
            // Part 2 lists sub-column headers separated by commas; when present, they form the
            // first item under the title.
            val tb2 = tempList[2]
            if (tb2.isNotBlank()) {
                val gameSubTitleBean = GameSubTitleBean()
                tb2.split(",").forEach {
                    gameSubTitleBean.titleList.add(BetsStaticVar.getChStr(it,matchHomeStr,matchAwayStr))
                }
                gameTitleBean.gameItemList.add(gameSubTitleBean)
            }


            // Parts 4 to 7 are optional and fall back to false or empty when dp is shorter. Part 4
            // is passed to createOdds as showCurSore, and parts 5 and 6 as handiShowType and
            // handiOrderType.
            var hideTrend = tempList[3] == "2"
            var homeGate = tempList.size > 4 && tempList[4] == "1"
            var hideOdd = if(tempList.size > 5) {tempList[5]} else ""
            var handiOrderType = if(tempList.size > 6){tempList[6]}else ""
            var isTrendSuffix = tempList.size > 7 && tempList[7] == "1"

            // getBgColor reads indices 1 and 2 of this list, so whenever a colour is computed the
            // background part needs at least three comma fields.
            var bgArr = tempList[1].split(',')

            // The row type sets how many odds share a row: "1" one, "2" two, "3" three. A short
            // last row keeps only what remains; for example, five groups under "2" give rows of 2,
            // 2 and 1 with j = 0, 1, 2.
            when(tempList[0]){
                "1"->{
                    var j=0
                    for (i2 in groupList.indices){
                        val rowItemBean1 = GameRowItemBean()
                        var ic1 = "";

                        // The colour comes from getBgColor, driven either by the row counter j or
                        // by the column position, or stays empty, depending on bgArr[0].
                        ic1 =
                            if (bgArr[0] == "") {
                                getBgColor(j,bgArr)
                            } else if(bgArr[0] == ""){
                                getBgColor(0,bgArr)
                            } else {
                                ""
                            }
                        val gameArr01 = groupList[i2].split(",")
                        rowItemBean1.hideTrend = hideTrend
                        rowItemBean1.itemType = tempList[0]
                        rowItemBean1.rowOddList.add(
                            createOdds(
                                ic1, matchId,
                                matchHomeStr, matchAwayStr, matchOddsBean[i].pt, gameArr01,
                                extra,
                                isRunning,hideOdd,handiOrderType,isTrendSuffix,homeGate,hideTrend
                            )
                        )
                        gameTitleBean.gameItemList.add(rowItemBean1)
                        j++
                    }
                }
                "2"->{
                    var j=0
                    var i2 = 0
                    while (i2 < groupList.size){
                        val rowItemBean1 = GameRowItemBean()
                        var ic1 = "";

                        ic1 =
                            if (bgArr[0] == "") {
                                getBgColor(j,bgArr)
                            } else if(bgArr[0] == ""){
                                getBgColor(0,bgArr)
                            } else {
                                ""
                            }
                        val gameArr12 = groupList[i2].split(",")
                        rowItemBean1.hideTrend = hideTrend
                        rowItemBean1.itemType = tempList[0]
                        rowItemBean1.rowOddList.add(
                            createOdds(
                                ic1, matchId, matchHomeStr,
                                matchAwayStr, matchOddsBean[i].pt, gameArr12, extra,
                                isRunning,hideOdd,handiOrderType,isTrendSuffix,homeGate,hideTrend
                            )
                        )

                        // This guard stops the second cell from reading past groupList when the
                        // group count is odd.
                        if(i2+1<groupList.size){
                            if(bgArr[0] == ""){
                                ic1 = getBgColor(j,bgArr)
                            }else if(bgArr[0]== ""){
                                ic1 = getBgColor(1,bgArr)
                            }else{
                                ic1 = ""
                            }
                            val gameArr2 = groupList[i2+1].split(",")
                            rowItemBean1.rowOddList.add(
                                createOdds(
                                    ic1, matchId,
                                    matchHomeStr, matchAwayStr, matchOddsBean[i].pt, gameArr2,
                                    extra,
                                    isRunning,hideOdd,handiOrderType,isTrendSuffix,homeGate,hideTrend
                                )
                            )
                        }

                        gameTitleBean.gameItemList.add(rowItemBean1)
                        // i2 advances by the row width while j counts rows, so j is the value
                        // getBgColor alternates on.
                        i2+=2
                        j++
                    }
                }
                "3"->{
                    var i2=0
                    var j =0
                    while(i2 < groupList.size){
                        val rowItemBean3 = GameRowItemBean()
                        var ic1 = "";

                        ic1 =
                            if (bgArr[0] == "") {
                                getBgColor(j,bgArr)
                            } else if(bgArr[0] == ""){
                                getBgColor(0,bgArr)
                            } else {
                                ""
                            }
                        val gameArr31 = groupList[i2].split(",")
                        rowItemBean3.hideTrend = hideTrend
                        rowItemBean3.itemType = tempList[0]
                        rowItemBean3.rowOddList.add(
                            createOdds(
                                ic1, matchId,
                                matchHomeStr, matchAwayStr, matchOddsBean[i].pt, gameArr31,
                                extra,
                                isRunning,hideOdd,handiOrderType,isTrendSuffix,homeGate,hideTrend
                            )
                        )

                        if(i2+1<groupList.size){
                            if(bgArr[0] == ""){
                                ic1 = getBgColor(j,bgArr)
                            }else if(bgArr[0]== ""){
                                ic1 = getBgColor(1,bgArr)
                            }else{
                                ic1 = ""
                            }

                            val gameArr32 = groupList[i2+1].split(",")
                            rowItemBean3.rowOddList.add(
                                createOdds(
                                    ic1, matchId, matchHomeStr,
                                    matchAwayStr, matchOddsBean[i].pt, gameArr32,
                                    extra,
                                    isRunning,hideOdd,handiOrderType,isTrendSuffix,homeGate,hideTrend
                                )
                            )
                        }

                        // A third cell is added only if a third group remains; for example, seven
                        // groups give rows of 3, 3 and 1.
                        if((i2+2)<groupList.size){
                            if(bgArr[0] == ""){
                                ic1 = getBgColor(j,bgArr)
                            }else if(bgArr[0]== ""){
                                ic1 = getBgColor(2,bgArr)
                            }else{
                                ic1 = ""
                            }

                            val gameArr3 = groupList[i2+2].split(",")
                            rowItemBean3.rowOddList.add(
                                createOdds(
                                    ic1, matchId, matchHomeStr,
                                    matchAwayStr, matchOddsBean[i].pt, gameArr3,
                                    extra,
                                    isRunning,hideOdd,handiOrderType,isTrendSuffix,homeGate,hideTrend
                                )
                            )
                        }

                        gameTitleBean.gameItemList.add(rowItemBean3)
                        i2+=3
                        j++
                    }
                }
            }
        }
        return list
    }

    // Alternates the row colour every bgArr[1] rows, starting colour chosen by bgArr[2]
    private fun getBgColor(i: Int,bgArr:List<String>):String{
        // A blank period becomes Int.MAX_VALUE, so i/modCount stays 0 and every row gets the
        // starting colour. toInt throws on non-numeric text, and a period of 0 would throw
        // ArithmeticException in the division.
        val modCount = if(bgArr[1].isBlank()){
            Int.MAX_VALUE
        } else{
            bgArr[1].toInt()
        }
        // Rows are grouped in blocks of modCount, and the colour alternates per block. With
        // modCount 2, rows 0 and 1 are block 0 and rows 2 and 3 are block 1, so the result flips
        // every two rows; bgArr[2] decides which colour comes first.
        var ic1 =  if((i/modCount)%2 == 0){
            bgArr[2] == ""
        }else{
            bgArr[2] != ""
        }
        // A false comparison maps to "grey"; a true one maps to the other colour value.
        return if(ic1) ""
                else "grey"
    }

    /**
     * oddArr must hold at least three fields: trend, handicap and odd.
     */
    private fun createOdds(
        itemColor: String,
        matchId: String,
        matchHomeStr: String,
        matchAwayStr: String,
        playType: String,
        oddArr: List<String>,
        extra: String,
        isRunning: Boolean,
        handiShowType:String,
        handiOrderType:String,
        isTrendSuffix:Boolean,
        showCurSore:Boolean,
        hideTrend:Boolean
    ): GameOddBean {
        val trend = oddArr[0]
        val handicap = oddArr[1]

        // The key joins league, match, play type, trend and handicap with no separator, so it
        // identifies one selection across fetches. A changed handicap gives a new key, so that
        // line starts without a comparison.
        val tempOddKey = mLeagueId + matchId + playType + trend + handicap

        val gameOddBean = GameOddBean()
        gameOddBean.gameId = playType
        gameOddBean.gameStr = BetsStaticVar.getChStr(playType,matchHomeStr, matchAwayStr)
        gameOddBean.trend = trend
        gameOddBean.trendShow = BetsStaticVar.getTrendStr(gameOddBean.trend,matchHomeStr,matchAwayStr)
        gameOddBean.extra=extra
        gameOddBean.showCurSore=showCurSore
        gameOddBean.matchType = mMatchType
        gameOddBean.isRunning = isRunning
        gameOddBean.handicap = handicap
        // With "1", only the sign is stripped, and only for "+" on away or "-" on home: "-0.5" on
        // home shows "0.5", while "-0.5" on away shows nothing. With "2", handiShow is emptied; if
        // isTrendSuffix is set, the handicap is appended to trendShow with its sign flipped for
        // away, so "+0.5" becomes "-0.5". replace changes every occurrence of the sign.
        when(handiShowType){
            "1"->{
                if(handicap.contains("+")&&trend=="away"){
                    gameOddBean.handiShow = handicap.replace("+","")
                }else if(handicap.contains("-")&&trend=="home"){
                    gameOddBean.handiShow = handicap.replace("-","")
                }else{
                    gameOddBean.handiShow = ""
                }
            }
            "2"->{
                gameOddBean.handiShow = ""
                if(isTrendSuffix){
                    if(handicap.contains("+")&&trend=="away"){
                        gameOddBean.trendShow = gameOddBean.trendShow + handicap.replace("+","-")
                    }else if(handicap.contains("-")&&trend=="away"){
                        gameOddBean.trendShow = gameOddBean.trendShow + handicap.replace("-","+")
                    }else{
                        gameOddBean.trendShow = gameOddBean.trendShow + handicap
                    }
                }
            }
            else->gameOddBean.handiShow = handicap

        }
        // The order value flips the sign only for away, so "-1" on away becomes "+1". Home keeps
        // the handicap as is, and "2" leaves the order value empty.
        when(handiOrderType){
            "1"->{
                if(handicap.contains("+")&&trend=="away"){
                    gameOddBean.handiOrder = handicap.replace("+","-")
                }else if(handicap.contains("-")&&trend=="away"){
                    gameOddBean.handiOrder = handicap.replace("-","+")
                }else{
                    gameOddBean.handiOrder = handicap
                }
            }
            "2"-> gameOddBean.handiOrder = ""
            else->gameOddBean.handiOrder = handicap
        }
        // This runs after both whens, so a hidden trend always overrides handiShow with the raw
        // trend.
        if(hideTrend){
            gameOddBean.handiShow = trend
        }

        gameOddBean.odd = DigitalUtil.formatOdd(oddArr[2])
        gameOddBean.itemColor = itemColor
        gameOddBean.leagueId = mLeagueId
        gameOddBean.matchId = matchId
        gameOddBean.leagueStr = mLeagueStr
        gameOddBean.matchHome = matchHomeStr
        gameOddBean.matchGuest = matchAwayStr
        // The first sighting of a key sets no oddState. Later fetches compare the stored odd with
        // the new one, then overwrite it so the next fetch compares against this one.
        if(tempGameOddMap.containsKey(tempOddKey)){
            tempGameOddMap[tempOddKey]?.let {
                gameOddBean.oddState = DigitalUtil.compareOdd(it,gameOddBean.odd)
            }
        }
        tempGameOddMap[tempOddKey] = gameOddBean.odd
        // For gate matches, any entry in BetGateSelectModel whose fields build the same key
        // receives this new bean, carrying over its isGateSelect flag, stored under
        // "leagueId|matchId". Reassigning the map notifies observers.
        if(mMatchType == MatchTypeEnum.GATE.value()){
            val map = BetGateSelectModel.mGateGameOddMap.value
            if(map?.isNotEmpty() == true){
                for (entry in  map) {
                    val key = entry.key
                    val value = entry.value
                    val tempKey = "${value.leagueId}|${value.matchId}"
                    if(tempOddKey==value.leagueId+value.matchId+value.gameId+value.trend+value.handicap){
                        gameOddBean.isGateSelect = value.isGateSelect
                        map[tempKey] = gameOddBean
                    }
                }
                BetGateSelectModel.mGateGameOddMap.value = map
            }
        }

        if(mSportType != SportTypeEnum.SOCCER.value()){

        }
        return gameOddBean
    }

    /**
     * Must run for a tab before refreshes reach it, because both refresh methods skip groupTags
     * without LiveData. Repeated calls keep the existing LiveData and its observers.
     */
    fun initGameListLiveData(groupTag:String) {
        if(!mAllSubMap.containsKey(groupTag)){
            mAllSubMap[groupTag] = MutableLiveData()
        }
    }

    /**
     * Expand state is stored by gameTag alone, so markets sharing a tag in different tabs share
     * it.
     */
    fun changeTitleExpand(bean:GameTitleBean){
        bean.isExpand = !bean.isExpand
        tempGameExpand[bean.gameTag] = bean.isExpand
    }

    /**
     * Builds a flat list for one tab: each title, followed by its items when expanded. For
     * example, titles A (expanded, 3 items) and B (collapsed) give [A, a1, a2, a3, B].
     */
    fun refreshGameList(groupTag: String) {
        Log.d("okhttp-testnewallinfos","refreshGameList-groupTag="+groupTag)
        val groupIndex = mutableListOf<Any>()
        var index = 0;
        // The last tab with a matching groupTag wins. If none matches, index stays 0 and the first
        // tab's content is used; an empty tab list makes get(0) throw.
        tabs.value?.forEachIndexed { i,t ->
            if(t.groupTag==groupTag) {
                index = i
            }
        }
        val gameGroupList = tabs.value?.get(index)
        gameGroupList?.let {
            for (i in it.gameList.indices) {
                groupIndex.add(it.gameList[i])
                val gameTag = it.gameList[i].gameTag
                if(tempGameExpand.containsKey(gameTag)){
                    it.gameList[i].isExpand = tempGameExpand[gameTag] ?: true
                }
                if (it.gameList[i].isExpand){
                    groupIndex.addAll(it.gameList[i].gameItemList)
                }
            }
        }
        // The value is set rather than posted, so, as LiveData requires for setValue, this must be
        // called on the main thread.
        mAllSubMap[groupTag]?.value = groupIndex
    }

    /**
     * Applies the same flattening to every tab in one pass. Each fetch calls it so new odds and
     * stored expand states reach every registered tab.
     */
    fun refreshAllGameList() {
        Log.d("okhttp-testnewallinfos","refreshGameList-all")
        tabs.value?.forEachIndexed { i,t ->
            val groupIndex = mutableListOf<Any>()
            for (j in t.gameList.indices) {
                groupIndex.add(t.gameList[j])
                val gameTag = t.gameList[j].gameTag
                if(tempGameExpand.containsKey(gameTag)){
                    t.gameList[j].isExpand = tempGameExpand[gameTag] ?: true
                }
                if (t.gameList[j].isExpand){
                    groupIndex.addAll(t.gameList[j].gameItemList)
                }
            }
            mAllSubMap[t.groupTag]?.value = groupIndex
        }
    }
}
