/*
 * Declares the game HTTP endpoints as Retrofit suspend functions, each returning an ApiResponse
 * wrapper around its bean. Callers get an implementation from create(), which builds it from
 * RetrofitManager.apiRetrofit. Two request styles are mixed. Most calls go to fixed /App/...
 * paths, where the path chooses the operation. getBalance and orderAgain go to the root path with
 * a service query parameter, whose default value chooses the operation.
 */
package com.selreria.game.http

import com.selreria.common.data.entitys.ApiResponse
import com.selreria.common.data.entitys.ContentResponse
import com.selreria.common.data.entitys.user.Balance
import com.selreria.common.http.RetrofitManager
import com.selreria.game.bean.AwardHistoryBean
import com.selreria.game.bean.bet.BalanceBean
import com.selreria.game.bean.bet.BetDetailsInfo
import com.selreria.game.bean.bet.BetGameInfo
import com.selreria.game.bean.record.LotteryBettingRecord

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface GameApiService {

    /**
     * 下注
     *
     */
    @FormUrlEncoded
    @POST("/App/Game_Order/Create")
    suspend fun bet(
        @Field("live_room_id") live_room_id: String? = null,
        @Field("game_type") game_type: String,
        @Field("game_sub") game_sub: String,
        @Field("game_number") game_number: String,
        @Field("detail") detail: String,
        @Field("multiple") multiple: Int
    ): ApiResponse<Balance>


    /**
     * 获取余额
     */
    @GET("/")
    suspend fun getBalance(
        @Query("uid") uid: String,
        @Query("service") service: String = "User.getBalance"
    ): ApiResponse<BalanceBean>

    /**
     * 根据游戏类型，获取游戏信息
     *
     * @param game 游戏 type
     */
    @GET("/App/Game_Game/GetTypeInfo")
    suspend fun getGame(
        @Query("game_type")game: String
    ): ApiResponse<BetGameInfo>


    /**
     * 获取游戏历史开奖记录
     *
     * @param game 游戏类型
     */
    @GET("/App/Game_Game/HistoryDrawList")
    suspend fun getGameHistoryDrawList(
        @Query("game_type") game: String, @Query("page") page: Int = 1
    ): ApiResponse<List<AwardHistoryBean>>


    /**
     * 获取游戏说明
     *
     * @param game_type 游戏类型
     */
    @GET("/App/Game_Game/GetExplain")
    suspend fun getExplain(
        @Query("game_type") game_type: String
    ): ApiResponse<ContentResponse>


    /**
     * 获取投注记录
     */
    @GET("/App/Game_Order/GetBetList")
    suspend fun getBetList(
        @Query("date") date: String?,
        @Query("status") award_status: Int = 0,
        @Query("page") page: Int = 1
    ): ApiResponse<LotteryBettingRecord>


    /**
     * 获取投注详情
     */
    @GET("/App/Game_Order/GetBetDetail")
    suspend fun getOrderDetail(
        @Query("order_id") order_id: String,
        @Query("date") date: String
    ): ApiResponse<BetDetailsInfo>

    /**
     * 重复下注
     */

    @FormUrlEncoded
    @POST("/")
    suspend fun orderAgain(
        @Field("uid") uid: String,
        @Field("liveuid") liveuid: String,
        @Field("game") game: String,
        @Field("game_sub") game_sub: String,
        @Field("game_number") game_number: String,
        @Field("detail") detail: String,
        @Field("multiple") multiple: Int,
        @Field("is_bet_more") is_bet_more: Int,
        @Query("service") service: String = "Game.Order"
    ): ApiResponse<BetGameInfo>

    /**
     * Gives callers a way to obtain the service without holding a Retrofit instance.
     */
    companion object {
        // Builds a new proxy on every call; BetsRecordsDetailsViewModel calls this each time it
        // loads.
        fun create(): GameApiService =
            RetrofitManager.apiRetrofit.create(GameApiService::class.java)
    }
}
