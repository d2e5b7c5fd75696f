/*
 * Declares the Retrofit endpoints that the betting module calls. They cover match config and
 * lists, match details and odds changes, live video channels, order creation and records,
 * third-party game records, help centre content, live-room game switching and reward claims. Each
 * method is a suspend function returning an ApiResponse, so it must be called from a coroutine.
 * GET methods send their arguments as query parameters, and POST methods send form-encoded fields.
 * The value types of getMatchConfig and getBetSetting match BetsStaticVar.mGameConfig and
 * mBetSettingMap. create() builds the implementation from RetrofitManager.apiRetrofit.
 */
package com.selreria.betting

import com.selreria.betting.bean.LiveMatch
import com.selreria.betting.bean.MatchesNumTotal
import com.selreria.betting.bean.RewardInfo
import com.selreria.betting.bean.VideoLiveRoute
import com.selreria.betting.bean.help.HelpCategory
import com.selreria.betting.bean.net.BetMMOneBean
import com.selreria.betting.bean.net.GameMenuBean
import com.selreria.betting.bean.net.GameMenuItemBean
import com.selreria.betting.bean.net.LeagueItemBean
import com.selreria.betting.bean.net.MatchAllBean
import com.selreria.betting.bean.net.PlatformMenuBean
import com.selreria.betting.bean.record.SportBettingRecord
import com.selreria.betting.bean.record.ThirdGameOverview
import com.selreria.betting.bean.ui.GameMainBean
import com.selreria.common.data.entitys.ApiResponse
import com.selreria.common.data.entitys.HelpItem
import com.selreria.common.data.entitys.record.ThirdGameRecord
import com.selreria.common.http.RetrofitManager
import com.selreria.game.bean.GameConfigBean
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface BettingApiService {

    /**
     * 获取投注设置
     */
    @GET("/App/Sport_User_Setting/BetSetting")
    suspend fun getBetSetting(): ApiResponse<Map<String, BetMMOneBean>>


    /**
     * 获取赛事设置
     */
    @GET("/App/Sport_Matches/Config")
    suspend fun getMatchConfig(): ApiResponse<GameConfigBean>


    /**
     * 获取赛事Total 列表
     */
    @GET("/App/Sport_Matches/NumTotal")
    suspend fun getMatchesNumTotal(): ApiResponse<List<MatchesNumTotal>>


    /**
     * 获取simpleMatch列表
     */
    @GET("/App/Sport_Matches/MatchList")
    suspend fun getMatchList(
        @Query("odds_type") oddsType: String,
        @Query("sport_type") sportType: String,
        @Query("match_type") matchType: String,
        @Query("league_id") leagueId: String?,
        @Query("name") name: String?,
    ): ApiResponse<List<GameMainBean>>


    /**
     * 获取游戏平台列表
     */
    @GET("/App/App_GameMenu/GetGameBusiness")
    suspend fun getGameBusiness(): ApiResponse<List<PlatformMenuBean>>

    /**
     * 获取游戏菜单
     */
    @GET("/App/App_GameMenu/GetGameMenu")
    suspend fun getGameMenu(
        @Query("id") id: String,
    ): ApiResponse<List<GameMenuBean>>


    /**
     * 获取联赛列表
     */
    @GET("/App/Sport_Matches/LeagueList")
    suspend fun getLeagueList(
        @Query("sport_type") sportType: String,
        @Query("match_type") matchType: String,
        @Query("name") name: String
    ): ApiResponse<List<LeagueItemBean>>


    /**
     * 获取赛事详情
     */
    @GET("/App/Sport_Matches/MatchDetail")
    suspend fun getMatchDetail(
        @Query("match_type") matchType: String,
        @Query("odds_type") oddsType: String,
        @Query("match_id") matchId: String,
    ): ApiResponse<MatchAllBean>


    /**
     * 获取赛事赔率最新变化
     */
    @GET("/App/Sport_Matches/LatestOdds")
    suspend fun getLatestOdds(
        @Query("params") params: String,
        @Query("odds_type") oddsType: String,
        @Query("sport_type") sportType: String,
        @Query("match_type") matchType: String,
    ): ApiResponse<List<String>>


    /**
     * 获取滚球相似赛事详情
     */
    @GET("/App/Sport_Matches/LiveSimilarMatchDetail")
    suspend fun getLiveSimilarMatchDetail(
        @Query("odds_type") oddsType: String,
        @Query("live_id") liveId: String,
    ): ApiResponse<MatchAllBean>

    /**
     * 获取滚球赛局线路
     */
    @GET("/App/Sport_Matches/VideoChannels")
    suspend fun getVideoLines(@Query("match_id") matchId: String?): ApiResponse<List<VideoLiveRoute>>


    /**
     * 创建投注单
     */
    @FormUrlEncoded
    @POST("App/Sport_Order/Create")
    suspend fun postOrderCreate(@FieldMap params: Map<String, String>): ApiResponse<String?>

    /**
     * 获取体育投注记录
     */
    @GET("/App/Sport_Order/List")
    suspend fun getBettingRecord(
        @Query("settled_status") settled_status: Int,
        @Query("order_date") order_date: String?,
        @Query("page") page: Int,
    ): ApiResponse<SportBettingRecord>

    /**
     * 获取直播赛事列表
     */
    @GET("/App/Sport_Matches/LiveMatchList")
    suspend fun getLiveMatchList(
        @Query("sport_type") sport_type: Int,
    ): ApiResponse<List<LiveMatch>>

    /**
     * 获取记录详情
     */
    @GET("/App/Sport_Order/RewardInfo")
    suspend fun getRewardInfo(
        @Query("order_id") order_id: String,
        @Query("live_id") live_id: String,
        @Query("source") source: String,
        @Query("date") date: String?,
    ): ApiResponse<List<RewardInfo>>

    /**
     * 切换直播间游戏
     */
    @FormUrlEncoded
    @POST("App/Live/ChangeGame")
    suspend fun changeGame(
        @Field("relation_id") relation_id: String,
        @Field("relation_type") relation_type: String,
        @Field("relation_source") relation_source: Int?,
        @Field("live_id") live_id: String,
    ): ApiResponse<Any?>

    /**
     * 搜索游戏
     */
    @GET("/App/App_GameMenu/Search")
    suspend fun getSearch(
        @Query("keyword") keyword: String,
    ): ApiResponse<List<GameMenuItemBean>>

    /**
     * 获取第三方游戏下注记录
     */
    @GET("/App/ThirdGame_Index/GetBetList")
    suspend fun getThirdGameRecord(
        @Query("platform") platform: String?,
        @Query("date") date: String?,
        @Query("page") page: Int,
    ): ApiResponse<List<ThirdGameRecord>>
    /**
     * 获取第三方游戏下注总览
     */
    @GET("/App/ThirdGame_Index/RecordIndex")
    suspend fun getThirdGameRecordOverview(
        @Query("date") date: String?,
    ): ApiResponse<List<ThirdGameOverview>>

    /**
     * 获取帮助中心分类
     */
    @GET("/App/Sport_Help/CategoryList")
    suspend fun getHelpCategoryList(): ApiResponse<List<HelpCategory>>


    /**
     * 获取帮助中心数据列表
     */
    @GET("/App/Sport_Help/List")
    suspend fun getHelpList(@Query("id") id: String): ApiResponse<List<HelpItem>>

    /**
     * 获取帮助中心数据详情
     */
    @GET("/App/Sport_Help/Detail")
    suspend fun getHelpDetails(@Query("id") id: String): ApiResponse<HelpItem>

    /**
     * 领取返利
     */
    @FormUrlEncoded
    @POST("App/Sport_Order/Reward")
    suspend fun reward(
        @Field("order_id") order_id: String,
        @Field("live_id") live_id: String,
        @Field("type") type: String,
        @Field("source") source: String,
        @Field("date") date: String?,
    ): ApiResponse<Any?>

    /**
     * Factory for the service, so callers do not repeat the Retrofit setup.
     */
    companion object {
        // The returned object is a Retrofit-generated proxy, and every request it makes goes
        // through apiRetrofit.
        fun create(): BettingApiService {
            // apiRetrofit supplies the base URL, HTTP client and converter. The converter must be
            // able to turn each response body into ApiResponse of the declared type, such as
            // Map<String, BetMMOneBean> for getBetSetting.
            return RetrofitManager.apiRetrofit.create(
                BettingApiService::class.java
            )
        }
    }
}
