/*
 * Declares, as a Retrofit service interface, every HTTP call the app makes to its backend: sign-in
 * and verification codes, profile and balance, the live-room lifecycle from line choice through
 * push and close, gifts, red packets, guards, room moderation, business cards, third-party game
 * fund transfers, rankings, system messages and help pages. Each method is a suspend function that
 * Retrofit turns into one request. That request is either a GET with query parameters or a
 * form-encoded POST with fields, and its body is parsed into an ApiResponse wrapper around a typed
 * payload. The interface holds no state. The companion's create() builds an implementation from
 * the Retrofit instance that RetrofitManager supplies, and any order between calls is left to the
 * callers.
 */
package com.selreria.common.http

import com.selreria.common.data.entitys.ApiResponse
import com.selreria.common.data.entitys.CheckLiveExistResponse
import com.selreria.common.data.entitys.Code
import com.selreria.common.data.entitys.ContentResponse
import com.selreria.common.data.entitys.HelpItem
import com.selreria.common.data.entitys.InformCategory
import com.selreria.common.data.entitys.OssInfo
import com.selreria.common.data.entitys.config.GlobalConfig
import com.selreria.common.data.entitys.gift.Gift
import com.selreria.common.data.entitys.gift.GiftExplain
import com.selreria.common.data.entitys.guard.Guard
import com.selreria.common.data.entitys.guard.RoomGuard
import com.selreria.common.data.entitys.invite.InviteStatistics
import com.selreria.common.data.entitys.live.Card
import com.selreria.common.data.entitys.live.IncomeListData
import com.selreria.common.data.entitys.live.LiveAnchorSettingInfo
import com.selreria.common.data.entitys.live.LiveCardUserInfo
import com.selreria.common.data.entitys.live.LiveClose
import com.selreria.common.data.entitys.live.LiveCreateInfo
import com.selreria.common.data.entitys.live.LiveEnter
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LivePushUrl
import com.selreria.common.data.entitys.live.LiveRoomType
import com.selreria.common.data.entitys.live.LiveRoomUserRelationship
import com.selreria.common.data.entitys.live.LiveRoute
import com.selreria.common.data.entitys.live.LiveUserGet
import com.selreria.common.data.entitys.live.RoomSetting
import com.selreria.common.data.entitys.main.Announcement
import com.selreria.common.data.entitys.main.Banner
import com.selreria.common.data.entitys.msg.MsgStatus
import com.selreria.common.data.entitys.msg.SystemMessage
import com.selreria.common.data.entitys.rank.BettingRankItem
import com.selreria.common.data.entitys.rank.LiveRank
import com.selreria.common.data.entitys.rank.RankItem
import com.selreria.common.data.entitys.record.AccountRecordResponse
import com.selreria.common.data.entitys.record.RecordType
import com.selreria.common.data.entitys.redpacket.CommandRedPacketInfo
import com.selreria.common.data.entitys.redpacket.RedPacketStatusDetails
import com.selreria.common.data.entitys.space.AnchorIncomeRecord
import com.selreria.common.data.entitys.space.LiveRecord
import com.selreria.common.data.entitys.space.LiveRecordDetails
import com.selreria.common.data.entitys.space.LiveRoomUserTotal
import com.selreria.common.data.entitys.thirdgame.GameAccountBean
import com.selreria.common.data.entitys.thirdgame.GameAllBalances
import com.selreria.common.data.entitys.thirdgame.GameInfos
import com.selreria.common.data.entitys.user.Balance
import com.selreria.common.data.entitys.user.Guarder
import com.selreria.common.data.entitys.user.InviteUser
import com.selreria.common.data.entitys.user.LiveRoomUser
import com.selreria.common.data.entitys.user.LiveStatusUser
import com.selreria.common.data.entitys.user.MyLevel
import com.selreria.common.data.entitys.user.NewMessageBean
import com.selreria.common.data.entitys.user.Token
import com.selreria.common.data.entitys.user.User

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {
    //从指定地址获取全局配置
    @GET
    suspend fun getGlobalConfig(@Url url: String): ApiResponse<GlobalConfig>

    @GET("/App/Setting/Global")
    suspend fun getGlobalConfig(): ApiResponse<GlobalConfig>

    /*****************首页banner*****************/
    //banner详情
    @GET("/App/Banner/Detail")
    suspend fun getBannerDetail(@Query("id") id: String): ApiResponse<Banner>

    /*****************登录注册相关*****************/

    /**
     * 密码登陆
     */
    @FormUrlEncoded
    @POST("/App/User_User/Login")
    suspend fun login(
        @Field("area_code") area_code: String,
        @Field("username") username: String,
        @Field("password") pwd: String,
        @Field("registration_id")
        registration_id: String? = null
    ): ApiResponse<User>

    /**
     * 请求手机验证码
     */
    @GET("/App/User_User/GetSmsCode")
    suspend fun getSmsCode(
        @Query("area_code")
        area_code: String,
        @Query("type")
        type: Int,
        @Query("phone")
        phone: String,
        @Query("sign")
        sign: String
    ): ApiResponse<Code>

    /**
     * 手机登陆
     */
    @FormUrlEncoded
    @POST("/App/User_User/LoginCode")
    suspend fun loginCode(
        @Field("area_code")
        area_code: String,
        @Field("device_id")
        device_id: String,
        @Field("sign")
        sign: String,
        @Field("invite_code")
        invite_code: String,
        @Field("username")
        username: String,
        @Field("code")
        code: String,
        @Field("registration_id")
        registration_id: String? = null
    ): ApiResponse<User>

    /**
     * 设备号登陆
     */
    @FormUrlEncoded
    @POST("/App/User_User/LoginByDeviceId")
    suspend fun loginByDeviceId(
        @Field("device_id")
        device_id: String,
        @Field("sign")
        sign: String,
        @Field("invite_code")
        invite_code: String,
        @Field("force_new")
        force_new: Int = 2,
        @Field("registration_id")
        registration_id: String? = null
    ): ApiResponse<User>

    /**
     * 邮箱登陆
     */
    @FormUrlEncoded
    @POST("/App/User_User/LoginEmailCode")
    suspend fun loginEmailCode(
        @Field("device_id")
        device_id: String,
        @Field("sign")
        sign: String,
        @Field("invite_code")
        invite_code: String,
        @Field("username")
        username: String,
        @Field("code")
        code: String,
        @Field("registration_id")
        registration_id: String? = null
    ): ApiResponse<User>

    /**
     * 刷新token
     */
    @FormUrlEncoded
    @POST("/App/User_User/RefreshToken")
    suspend fun refreshToken(
        @Field("registration_id")
        registration_id: String? = null
    ): ApiResponse<Token>

    /**
     * 忘记密码前检查验证码是否正确
     */
    @GET("/App/User_User/CheckForgetCode")
    suspend fun checkForgetPwdCode(
        @Query("area_code")
        area_code: String,
        @Query("phone")
        phone: String,
        @Query("code")
        code: String
    ): ApiResponse<String>

    /**
     * 搜索邀请用户
     */
    @GET("/App/Invite_Invite/Search")
    suspend fun searchInviteUser(@Query("phone") phone: String): ApiResponse<InviteUser>

    /**
     * 检查手机验证码
     */
    @GET("/App/User_User/CheckRegisterCode")
    suspend fun checkRegisterCode(@Query("phone") phone: String, @Query("code") code: String): ApiResponse<String>

    /**
     * 绑定邮箱
     */
    @FormUrlEncoded
    @POST("/App/User_User/BindEmail")
    suspend fun bindEmail(@Field("email") email: String, @Field("code") code: String): ApiResponse<String>

    /**
     * 邮箱验证码
     */
    @GET("/App/User_User/GetEmailCode")
    suspend fun getEmailCode(
        @Query("type")
        type: Int,
        @Query("email")
        email: String,
        @Query("sign")
        sign: String
    ): ApiResponse<Code>

    /*****************用户相关相关*****************/
    /**
     * 用户信息
     */
    @GET("/App/User_User/Info")
    suspend fun getUserInfo(): ApiResponse<User>

    /**
     * 资金流水类型列表
     */
    @GET("/App/User_User/CashLogTypeList")
    suspend fun getRecordTypeList(): ApiResponse<List<RecordType>>

    /**
     * 资金流水
     */
    @GET("/App/User_User/CashLogList")
    suspend fun getAccountRecord(@Query("page") page: Int, @Query("type") type: Int? = null, @Query("month") month: String? = null): ApiResponse<AccountRecordResponse>

    /**
     * 设置密码
     */
    @FormUrlEncoded
    @POST("/App/User_User/ForgetPwd")
    suspend fun setPwdByForget(
        @Field("area_code") area_code: String,
        @Field("username") username: String,
        @Field("password") pwd: String,
        @Field("code") code: String
    ): ApiResponse<String>

    /**
     * 更改用户信息
     */
    @FormUrlEncoded
    @POST("/App/User_User/UpdateInfo")
    suspend fun updateInfo(
        @Field("avatar") avatar: String? = null,
        @Field("nickname") nickname: String? = null,
        @Field("real_name") real_name: String? = null,
        @Field("sex") sex: Int? = null
    ): ApiResponse<String>

    /**
     * 更改联系方式
     */
    @FormUrlEncoded
    @POST("/App/User_User/UpdateContact")
    suspend fun updateContact(@Field("id") id: String, @Field("value") value: String): ApiResponse<String>

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("/App/User_User/ChangePwd")
    suspend fun changePwd(
        @Field("old_pwd")
        old_pwd: String,
        @Field("new_pwd")
        new_pwd: String
    ): ApiResponse<String>

    /**
     * Binds a phone number to the current account using the same area_code, phone and code trio
     * that setPwdByForget and checkForgetPwdCode also send. No user identifier travels in the form
     * body, so the account has to be identified by something outside this method's parameters. All
     * three parameters are non-null, so Retrofit always sends each field, even when its value is
     * an empty string. The payload is typed String, like most of the other account-changing calls
     * here.
     */
    @FormUrlEncoded
    @POST("/App/User_User/BindPhone")
    suspend fun bindPhone(
        @Field("area_code") area_code: String,
        @Field("phone") phone: String,
        @Field("code") code: String,
    ): ApiResponse<String>

    /**
     * 注册 用户名一键注册
     */
    @FormUrlEncoded
    @POST("/App/User_User/Register")
    suspend fun register(
        @Field("username")
        username: String,
        @Field("password")
        pwd: String,
        @Field("code")
        code: String?,
        @Field("invite_code")
        invite_code: String,
    ): ApiResponse<User>


    /**
     * 忘记密码获取验证码
     */
    @GET("/App/User_User/GetForgetCode")
    suspend fun getForgetPwdCode(@Query("area_code") area_code: String, @Query("phone") phone: String, @Query("sign") sign: String): ApiResponse<Code>


    /**
     * 更新用户活跃状态
     */
    @GET("/App/User_User/UpdateActive")
    suspend fun updateActive(): ApiResponse<Any>

    /*****************直播相关*****************/
    /**
     * 获取房间直播线路
     */
    @GET("/App/Live/Lines")
    suspend fun getLiveLines(): ApiResponse<List<LiveRoute>>

    /**
     * 去创建房间
     */

    @FormUrlEncoded
    @POST("/App/Live/Create")
    suspend fun createLive(
        @Field("line_id") lineId: String,
        @Field("category_id") categoryId: String,
        @Field("city") city: String? = null,
        @Field("client_id") client_id: String? = null,
        @Field("title") title: String? = null,
        @Field("lat") lat: String? = null,
        @Field("lng") lng: String? = null,
        @Field("type") type: Int = 1,
        @Field("price") price: String? = null,
        @Field("phone_info") phone_info: String? = null,
        @Field("cover") cover: String? = null,
        @Field("relation_id") relation_id: String,
        @Field("relation_type") relation_type: String,
        @Field("relation_source") relation_source: String,
        @Field("live_type") liveType: Int
    ): ApiResponse<LiveCreateInfo>

    /**
     * 恢复直播
     */
    @FormUrlEncoded
    @POST("/App/Live/Recovery")
    suspend fun recoveryLive(@Field("client_id") clientId: String): ApiResponse<LiveCreateInfo>

    /**
     * Posts the live room id together with a client_id, the same identifier that createLive,
     * recoveryLive and enterLive also accept. Here both fields are required and always sent. By
     * contrast, enterLive lets client_id be null, and Retrofit then omits that query parameter.
     * The payload is declared as Any, so no typed result is parsed from this response; only the
     * ApiResponse wrapper matters to callers.
     */
    @FormUrlEncoded
    @POST("/App/Live/JoinGroup")
    suspend fun joinGroup(@Field("live_id") live_id: String, @Field("client_id") clientId: String): ApiResponse<Any>

    /**
     * Reports a push address for a live room. It takes exactly the same two fields as
     * pushUrlReceived below but posts to a different endpoint, so swapping the two calls would
     * deliver the right data to the wrong report. getPushUrl, which takes the same live_room_id
     * plus a line_id, is the only method here that returns a LivePushUrl. Both fields are
     * non-null, so each request carries both of them.
     */
    @FormUrlEncoded
    @POST("/App/Live/PushSuccess")
    suspend fun pushSuccess(@Field("live_room_id") live_room_id: String, @Field("push_url") push_url: String): ApiResponse<String>

    /**
     * Ends a broadcast. The Kotlin parameter is named categoryId, but its value is sent under the
     * live_id form field, so callers must pass the live room id, not a category id. enterLive uses
     * the same parameter name for its live_id query in the same way. Unlike most other room
     * actions here, which return String or Any, this one parses a LiveClose payload from the
     * response.
     */
    @FormUrlEncoded
    @POST("/App/Live/Close")
    suspend fun closeLive(@Field("live_id") categoryId: String): ApiResponse<LiveClose>

    /**
     * Uploads a watched duration for a room; Retrofit writes the Long time as its decimal string.
     * live_room_id is nullable: when it is null, Retrofit leaves that field out entirely and posts
     * only time, so the request then carries a duration with no room attached. The payload is
     * typed Any and is not parsed into a usable result.
     */
    @FormUrlEncoded
    @POST("/App/Live/UploadViewTime")
    suspend fun uploadViewTime(@Field("live_room_id") live_room_id: String?, @Field("time") time: Long): ApiResponse<Any>

    /**
     * 获取推流地址
     */
    @GET("/App/Live/GetPushUrl")
    suspend fun getPushUrl(@Query("live_room_id") live_room_id: String, @Query("line_id") line_id: String): ApiResponse<LivePushUrl>

    /**
     * 上报已收到推流地址
     */
    @FormUrlEncoded
    @POST("/App/Live/PushUrlReceived")
    suspend fun pushUrlReceived(@Field("live_room_id") live_room_id: String, @Field("push_url") push_url: String): ApiResponse<String>


    /**
     * 获取房间信息
     */
    @GET("/App/Live/Enter")
    suspend fun enterLive(@Query("live_id") categoryId: String, @Query("client_id") client_id: String?): ApiResponse<LiveEnter>

    /**
     * 最新开播
     */
    @GET("/App/Live/Index")
    suspend fun getIndexLive(@Query("category_id") category_id: String? = "0", @Query("page") page: Int = 1): ApiResponse<List<LiveItem>>

    /**
     * 搜索的直播列表
     */
    @GET("/App/Live/MatchList")
    suspend fun getMatchList(@Query("sport_type") sportType: String?,
                             @Query("name") name: String?,
                             @Query("page") page: Int = 1
    ): ApiResponse<List<LiveItem>>

    /**
     * 主播回播记录
     */
    @GET("/App/Live/Record")
    suspend fun getLiveRecord(@Query("page") page: Int? = null): ApiResponse<LiveRecord>


    //主播收益记录
    @GET("/App/Live/IncomeRecord")
    suspend fun getIncomeRecord(@Query("type") type: Int): ApiResponse<AnchorIncomeRecord>

    //主播收益列表
    @GET("/App/Live/IncomeList")
    suspend fun getIncomeList(@Query("page") page: Int, @Query("type") type: Int, @Query("live_id") live_id: String): ApiResponse<IncomeListData>

    //主播收益详情
    @GET("/App/Live/RecordDetail")
    suspend fun getLiveRecordDetails(@Query("live_id") live_id: String? = null, @Query("type") type: Int? = null, @Query("page") page: Int? = null): ApiResponse<List<LiveRecordDetails>>

    //为你推荐
    @GET("/App/Live/RecommendList")
    suspend fun getRecommendList(@Query("page") page: Int = 1): ApiResponse<List<LiveItem>>

    //附近的直播
    @GET("/App/Live/NearbyList")
    suspend fun getNearbyList(@Query("page") page: Int = 1, @Query("lat") lat: String? = null, @Query("lng") lng: String? = null): ApiResponse<List<LiveItem>>

    //查看直播间类型
    @GET("/App/Live/GetType")
    suspend fun getLiveType(@Query("live_id") live_id: String): ApiResponse<LiveRoomType>

    //设置直播间类型
    @FormUrlEncoded
    @POST("/App/Live/ChangeType")
    suspend fun changeRoomType(@Field("live_id") live_id: String, @Field("type") type: Int,  @Field("price") price: String): ApiResponse<String>

    //关注的直播列表
    @GET("/App/Live/AttentionList")
    suspend fun getAttentionList(@Query("page") page: Int = 1): ApiResponse<List<LiveItem>>


    //查看用户信息
    @GET("/App/Live/UserInfo")
    suspend fun getLiveUserInfo(@Query("show_id") show_id: String, @Query("live_id") live_id: String?): ApiResponse<LiveRoomUserRelationship>

    /**
     * 举报原因列表
     */
    @GET("/App/Inform/CategoryList")
    suspend fun getReportReasonList(): ApiResponse<List<InformCategory>>

    /**
     * 请求oss服务
     */
    @GET("/App/Oss_Oss/Info")
    suspend fun getOssInfo(@Query("type") type: Int): ApiResponse<OssInfo>

    /**
     * 举报用户
     */
    @FormUrlEncoded
    @POST("/App/Inform/Add")
    suspend fun report(
        @Field("category_id") reason: String,
        @Field("desc") desc: String,
        @Field("show_id") show_id: String
    ): ApiResponse<String>

    /**
     * 关注用户
     */
    @FormUrlEncoded
    @POST("/App/Attention/Add")
    suspend fun follow(@Field("show_id") show_id: String, @Field("live_id") live_id: String? = null): ApiResponse<String>

    /**
     * 取消关注用户
     */
    @FormUrlEncoded
    @POST("/App/Attention/Delete")
    suspend fun cancelFollow(@Field("show_id") show_id: String, @Field("live_id") live_id: String? = null): ApiResponse<String>

    /**
     * 我的关注列表
     * @param page 页码
     */
    @GET("/App/Attention/Mine")
    suspend fun getMyFollow(@Query("page") page: Int): ApiResponse<List<LiveStatusUser>>

    /**
     * 我的粉丝列表
     */
    @GET("/App/Attention/MineFans")
    suspend fun getMyFans(@Query("page") page: Int? = null): ApiResponse<LiveRoomUserTotal>

    /**
     * 发送礼物
     */
    @FormUrlEncoded
    @POST("/App/Gift/Buy")
    suspend fun buyGift(
        @Field("live_id") liveId: String,
        @Field("gift_id") gift_id: String,
        @Field("number") number: Int,
    ): ApiResponse<Balance>

    /**
     * 用户余额
     */
    @GET("/App/User_User/Balance")
    suspend fun getBalance(): ApiResponse<Balance>

    /*****************红包相关*****************/
    //查看指令红包
    @GET("/App/RedPacket/CommandInfo")
    suspend fun getCommandRedPacketInfo(@Query("live_room_id") live_room_id: String): ApiResponse<CommandRedPacketInfo>

    //查询指令红包领取明细
    @GET("/App/RedPacket/ReceiveDetail")
    suspend fun getCommandRedPacketReceiveDetail(@Query("live_room_id") live_room_id: String, @Query("page") page: Int): ApiResponse<RedPacketStatusDetails>

    //直播间发红包
    @FormUrlEncoded
    @POST("/App/RedPacket/LiveRoomAdd")
    suspend fun sendRedPacket(
        @Field("live_room_id") live_room_id: String,
        @Field("command") command: String,
        @Field("total_number") total_number: String,
        @Field("amount_type") amount_type: Int,
        @Field("issue_amount") issue_amount: String,
        @Field("valid_time") valid_time: Int,
    ): ApiResponse<Any>

    /*****************营销相关*****************/
    //检查用户是否创建过直播间
    @GET("/App/Live/CheckLiveExist")
    suspend fun checkLiveExist(): ApiResponse<CheckLiveExistResponse>

    //获取房间设置
    @GET("/App/Live/GetRoomSetting")
    suspend fun getRoomSetting(): ApiResponse<RoomSetting>



    //首页公告列表
    @GET("/App/Announcement/List")
    suspend fun getAnnouncementList(): ApiResponse<List<Announcement>>

    //获取vip等级信息
    @GET("/App/Vip_Vip/MyVip")
    suspend fun getMyLevel(): ApiResponse<MyLevel>

    //幸运礼物说明
    @GET("/App/Gift/Explain")
    suspend fun getGiftExplain(): ApiResponse<GiftExplain>

    /*****************H5相关*****************/
    //获取美颜配置
    @GET("/App/Live/GetBeautyConfig")
    suspend fun getBeautyConfig(): ApiResponse<String>

    //保存美颜配置
    @FormUrlEncoded
    @POST("/App/Live/SetBeautyConfig")
    suspend fun setBeautyConfig(@Field("config") config: String): ApiResponse<String>

    //H5协议
    @GET("/App/Setting_Content/AnchorPolicy")
    suspend fun getAnchorPolicy(): ApiResponse<ContentResponse>

    //H5协议
    @GET("/App/Setting_Content/AnchorRecruit")
    suspend fun getAnchorRecruit(): ApiResponse<String>

    //H5协议
    @GET("/App/Setting_Content/PrivacyPolicy")
    suspend fun getPrivacyPolicy(): ApiResponse<ContentResponse>

    //H5协议
    @GET("/App/Setting_Content/UserAgreement")
    suspend fun getUserAgreement(): ApiResponse<ContentResponse>

    /*****************主播与管理员相关*****************/

    //添加管理员
    @FormUrlEncoded
    @POST("/App/LiveAdmin/Add")
    suspend fun addAdmin(@Field("live_id") live_id: String, @Field("show_id") show_id: String): ApiResponse<String>

    //我的管理员列表
    @GET("/App/LiveAdmin/Mine")
    suspend fun getMyAdminList(@Query("page") page: Int): ApiResponse<List<LiveRoomUser>>

    //删除管理员
    @FormUrlEncoded
    @POST("/App/LiveAdmin/Delete")
    suspend fun deleteAdmin(@Field("live_id") live_id: String, @Field("show_id") show_id: String): ApiResponse<String>

    //删除管理列表的管理
    @FormUrlEncoded
    @POST("/App/LiveAdmin/Delete")
    suspend fun deleteLiveAdmin(@Field("show_id") show_id: String?): ApiResponse<String>

    //管理员列表
    @GET("/App/LiveAdmin/Manage")
    suspend fun getRoomManager(): ApiResponse<List<User>>


    //踢人
    @FormUrlEncoded
    @POST("/App/Kick/Add")
    suspend fun kick(@Field("live_id") live_id: String, @Field("show_id") show_id: String): ApiResponse<String>

    //踢人管理
    @FormUrlEncoded
    @POST("/App/Kick/Manage")
    suspend fun kickManageList(@Field("show_id") show_id: String, @Field("page") page: Int = 1): ApiResponse<List<LiveRoomUser>>

    //删除踢人管理
    @FormUrlEncoded
    @POST("/App/Kick/Delete")
    suspend fun deleteKick(@Field("show_id") show_id: String?, @Field("anchor_show_id") anchor_show_id: String?): ApiResponse<String>

    //我的被踢列表
    @GET("/App/Kick/Mine")
    suspend fun getMyBanList(@Query("page") page: Int): ApiResponse<List<LiveRoomUser>>


    //禁言
    @FormUrlEncoded
    @POST("/App/ShutUp/Add")
    suspend fun shutUp(@Field("live_id") live_id: String, @Field("show_id") show_id: String, @Field("type") type: String): ApiResponse<String>

    //禁言管理员列表
    @GET("/App/ShutUp/Manage")
    suspend fun shutUpManageList(@Query("show_id") show_id: String, @Query("page") page: Int = 1): ApiResponse<List<LiveRoomUser>>

    //删除禁言记录
    @FormUrlEncoded
    @POST("App/ShutUp/Delete")
    suspend fun deleteShutUpUser(@Field("show_id") show_id: String?, @Field("anchor_show_id") anchor_show_id: String?): ApiResponse<String>

    //我的被禁言列表
    @GET("/App/ShutUp/Mine")
    suspend fun getMyShutUpList(@Query("page") page: Int): ApiResponse<List<LiveRoomUser>>

    //从房间中退出
    @FormUrlEncoded
    @POST("/App/Live/Exit")
    suspend fun exitLiveRoom(@Field("live_id") live_id: String?): ApiResponse<String>

    //房管关闭房间
    @FormUrlEncoded
    @POST("/App/Live/SuperClose")
    suspend fun superCloseLive(@Field("live_id") live_id: String, @Field("show_id") show_id: String): ApiResponse<String>

    //supper ban
    @FormUrlEncoded
    @POST("/App/Live/SuperBan")
    suspend fun superBanLive(@Field("live_id") live_id: String, @Field("show_id") show_id: String, @Field("reason") reason: String? = null): ApiResponse<String>


    /**
     * 普通人ban全站
     */
    @FormUrlEncoded
    @POST("/App/Live/UserBan")
    suspend fun banUser(@Field("show_id") show_id: String, @Field("reason") reason: String? = null): ApiResponse<String>


    /**
     * 发送弹幕
     */
    @FormUrlEncoded
    @POST("/App/Live/Barrage")
    suspend fun sendBarrage(
        @Field("live_id") liveId: String,
        @Field("content") content: String
    ): ApiResponse<Any>

    //查看标准礼物列表
    @GET("/App/Gift/List")
    suspend fun getGiftList(): ApiResponse<List<Gift>>

    /**
     * 发送公屏文字
     */
    @FormUrlEncoded
    @POST("/App/Live/SendMsg")
    suspend fun sendMsg(
        @Field("live_id") liveId: String,
        @Field("content") content: String
    ): ApiResponse<Any>

    /**
     * 获取直播间礼物排名
     */
    @GET("/App/Gift/LiveRank")
    suspend fun getLiveRoomGiftRank(@Query("live_id") liveId: String, @Query("type") type: Int): ApiResponse<LiveRank>

    //买门票
    @FormUrlEncoded
    @POST("/App/Live/BuyTicket")
    suspend fun buyTicket(@Field("live_id") live_id: String): ApiResponse<Any>

    /*****************房间守护*****************/

    /**
     * 获取房间守护
     */
    @GET("/App/Guard/Room")
    suspend fun getLiveRoomGuard(@Query("live_id") liveId: String): ApiResponse<RoomGuard>

    /**
     * 开通守护
     */
    @FormUrlEncoded
    @POST("/App/Guard/Buy")
    suspend fun buyGuard(@Field("guard_id") guard_id: String, @Field("live_id") live_id: String): ApiResponse<Balance>

    /**
     * 查看守护价格
     */
    @GET("/App/Guard/List")
    suspend fun guardPriceList(): ApiResponse<List<Guard>>

    /**
     * 查看我的守护
     */
    @GET("/App/Guard/Mine")
    suspend fun getMyGuard(): ApiResponse<List<Guarder>>

    /**
     * 查看守护
     */
    @GET("/App/Guard/Live")
    suspend fun getGuard(@Query("page") page: Int? = null): ApiResponse<LiveRoomUserTotal>

    /**
     * 查看直播间管理人员
     */
    @GET("/App/Live/ManageList")
    suspend fun getManageList(@Query("page") page: Int, @Query("type") type: Int, @Query("live_id") live_id: String?): ApiResponse<List<LiveRoomUser>>

    /**
     * 查看主播消息
     */
    @GET("/App/BusinessCard/ContentList")
    suspend fun getCardContentList(@Query("show_id") show_id: String, @Query("page") page: Int): ApiResponse<List<Card>>

    /**
     * 创建名片
     */
    @FormUrlEncoded
    @POST("/App/BusinessCard/Add")
    suspend fun sendCard(@Field("live_id") live_id: String, @Field("show_id") show_id: String): ApiResponse<String>

    /**
     * 获取主播有权限的名片列表
     */
    @GET("/App/BusinessCard/List")
    suspend fun getCardList(@Query("page") page: Int): ApiResponse<NewMessageBean>

    /**
     * 查看主播打卡设置
     */
    @GET("/App/BusinessCard/AnchorSettingInfo")
    suspend fun getAnchorSettingInfo(@Query("live_id") live_id: String): ApiResponse<LiveAnchorSettingInfo>

    /**
     * 关闭打卡审核
     */
    @FormUrlEncoded
    @POST("/App/BusinessCard/CloseAnchorSetting")
    suspend fun closeAnchorSetting(@Field("live_id") live_id: String): ApiResponse<Any>


    /**
     * 开通打卡审核
     */
    @FormUrlEncoded
    @POST("/App/BusinessCard/OpenAnchorSetting")
    suspend fun openAnchorSetting(@Field("live_id") live_id: String, @Field("amount") amount: String, @Field("name") name: String, @Field("value") value: String): ApiResponse<Any>

    /**
     * 获取用户补充消息
     */
    @FormUrlEncoded
    @POST("/App/BusinessCard/UserGet")
    suspend fun postUserGet(@Field("live_id") live_id: String): ApiResponse<LiveUserGet>

    /**
     * 获取用户补充信息
     */
    @GET("/App/BusinessCard/UserDetailInfo")
    suspend fun getUserDetailInfo(@Query("live_id") live_id: String): ApiResponse<LiveCardUserInfo>


    /*****************第三方游戏相关*****************/
    /**
     * 第三方游戏创建账号
     */
    @GET("/App/ThirdGame_Index/Accounts")
    suspend fun getThirdAccounts(
        @Query("platforms") platforms: String?
    ): ApiResponse<List<GameAccountBean>>

    /**
     * 第三方游戏登录
     */
    @FormUrlEncoded
    @POST("/App/ThirdGame_Index/Login")
    suspend fun postThirdLogin(
        @Field("platform") platform: String,
        @Field("kind_id") kind_id: String
    ): ApiResponse<GameInfos>

    /**
     * 第三方游戏全返余额
     */
    @FormUrlEncoded
    @POST("/App/ThirdGame_Index/LowerAllScore")
    suspend fun postThirdLowerAllScore(
        @Field("none") none: String
    ): ApiResponse<Any>

    /**
     * 第三方游戏返余额
     */
    @FormUrlEncoded
    @POST("/App/ThirdGame_Index/LowerScore")
    suspend fun postThirdLowerScore(
        @Field("from") from: String,
        @Field("to") to: String,
        @Field("score") score: String
    ): ApiResponse<Any>

    /**
     * 第三方游戏转账
     */
    @FormUrlEncoded
    @POST("/App/ThirdGame_Index/UpperScore")
    suspend fun postThirdUpperScore(
        @Field("from") from: String,
        @Field("to") to: String,
        @Field("score") score: String
    ): ApiResponse<Any>

    /**
     * 第三方游戏余额获取
     */
    @GET("/App/ThirdGame_Index/AllBalances")
    suspend fun getThirdAllBalances(): ApiResponse<GameAllBalances>


    /*****************排行榜相关*****************/
    /**
     * 下注总排行
     */
    @GET("/App/Rankings/GetGodOfGamblersList")
    suspend fun getRankBettingList(
        @Query("time_type") time_type: String
    ): ApiResponse<List<BettingRankItem>>

    /**
     * 获取富豪榜
     */
    @GET("/App/Rankings/GetRechargeList")
    suspend fun getRankRichList(
        @Query("time_type") time_type: String,
        @Query("is_last") is_last: Int
    ): ApiResponse<List<RankItem>>

    /**
     * 获取星光榜
     */
    @GET("/App/Rankings/GetPeofitList")
    suspend fun getRankStartList(
        @Query("time_type") time_type: String,
        @Query("is_last") is_last: Int
    ): ApiResponse<List<RankItem>>

    /**
     * 获取贡献榜
     */
    @GET("/App/Rankings/GetConsumeList")
    suspend fun getRankContributeList(
        @Query("time_type") time_type: String
    ): ApiResponse<List<RankItem>>

    /*****************系统消息相关*****************/
    /**
     * 系统消息列表
     */
    @GET("/App/Message/List")
    suspend fun getMessageList(@Query("page") page: Int? = null): ApiResponse<List<SystemMessage>>
    /**
     * 系统消息是否未读
     */
    @GET("/App/Message/HaveUnread")
    suspend fun refreshMsgStatus(): ApiResponse<MsgStatus>

    /**************主播推广返佣相关**************/
    //主播推广返佣数据总览
    @GET("/App/Invite_Invite/Statistics")
    suspend fun getInviteStatistics(@Query("date_start") date_start: String? = null, @Query("date_end") date_end: String? = null): ApiResponse<InviteStatistics>

    //帮助中心列表
    @GET("/App/Help_Help/List")
    suspend fun getHelpList(
        @Query("page") page: Int
    ): ApiResponse<List<HelpItem>>

    //帮助中心详情
    @GET("/App/Help_Help/Detail")
    suspend fun getHelpDetail(
        @Query("id") id: String
    ): ApiResponse<HelpItem>

    /**
     * The companion object adds no state. It exists only so that callers can write
     * ApiService.create() to obtain an implementation without handling Retrofit themselves.
     * Because it sits inside the interface, the factory and the endpoint declarations stay
     * together, and any code that can see ApiService can also build it.
     */
    companion object {
        // Builds a new implementation on every call, because Retrofit's create returns a fresh
        // dynamic proxy each time; callers that want one shared service should keep the result.
        // The base URL, converters and HTTP client all come from RetrofitManager.getApiRetrofit(),
        // so how ApiResponse bodies are parsed depends entirely on that instance. For these
        // suspend methods, Retrofit throws an exception on transport failures and on non-2xx HTTP
        // responses instead of returning an ApiResponse, so callers need to catch those
        // exceptions.
        fun create(): ApiService {
            // Passing the interface's Class lets the proxy route each method call through the
            // annotations declared above: the HTTP verb, the path, the @Query or @Field names, and
            // the declared return type, which picks the converter that produces ApiResponse. By
            // default, Retrofit parses a method's annotations lazily on that method's first
            // invocation. A malformed declaration, such as @Field without @FormUrlEncoded,
            // therefore fails when that method is first called, not at this line.
            return RetrofitManager.getApiRetrofit().create(ApiService::class.java)
        }
    }
}
