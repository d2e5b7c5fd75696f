/*
 * Declares the pay module's HTTP endpoints as a Retrofit interface: each suspend method maps to
 * one GET with query parameters or one form-encoded POST, and Retrofit builds the implementation
 * at runtime from these annotations. Every call returns the shared ApiResponse wrapper typed with
 * the entity it carries, or Any where the body type is left open. Paths are relative to the base
 * URL of the Retrofit object from RetrofitManager and appear in both dot-separated and
 * slash-separated forms, each sent exactly as written. For nullable form fields such as channel_id
 * and params, Retrofit leaves the field out of the body when the value is null.
 */
package com.selreria.topup.common

import com.selreria.common.data.entitys.ApiResponse
import com.selreria.common.http.RetrofitManager
import com.selreria.topup.entity.CurrencyAmount
import com.selreria.topup.entity.IssuingBank
import com.selreria.topup.entity.MyCards
import com.selreria.topup.entity.RechargeAutoApiResult
import com.selreria.topup.entity.TopUpTunnel
import com.selreria.topup.entity.TopupStatus
import com.selreria.topup.entity.TopupType
import com.selreria.topup.entity.TopupUserInfo
import com.selreria.topup.entity.WithdrawDetail
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * function:充值模块Api
 */
interface TopupApiService {

    /**
     * Takes no parameters and returns a single MyCards object, whereas getOptionBank returns a
     * list of banks.
     */
    @GET("App.Pay_BankCard.Mine")
    suspend fun getMyBankCards():ApiResponse<MyCards>

    /**
     * 获取充值通道类型
     */
    @GET("App/Pay_Recharge/TunnelGroups")
    suspend fun getTypeList() :ApiResponse<List<TopupType>>;
    /**
     * 根据类目 ID 获取充值通道
     */
    @GET("App/Pay_Recharge/Tunnels")
    suspend fun getTunnel(@Query("tunnel_group_id")tunnel_group_id:String) :ApiResponse<List<TopUpTunnel>>;
    /**
     * 获取充值用户信息
     */
    @GET("App/Pay_User/GetInfo")
    suspend fun  getTopUpUserInfo() :ApiResponse<TopupUserInfo>;

    /**
     * 获取所有发卡银行
     */
    @GET("App.Pay_BankCard.Option")
    suspend fun  getOptionBank() :ApiResponse<List<IssuingBank>>;


    /**
     * 添加银行卡
     */
    @POST("App/Pay_BankCard/Add")
    @FormUrlEncoded
    suspend fun  addBankCard(@Field("name")name:String,@Field("number")number:String,@Field("type")bankId:String,@Field("pwd")pwd:String) :ApiResponse<Any>;

    /**
     * 离线充值
     */
    @POST("App/Pay_Recharge/Offline")
    @FormUrlEncoded
    suspend fun  rechargeOffline(@Field("name")name:String,@Field("money")money:String,@Field("channel_id")channel_id:Int?) :ApiResponse<CurrencyAmount>;

    /**
     * 自动充值
     * @param money 充值金额
     * @param channel_id 充值通道 ID
     * @param params 额外请求参数
     */
    @POST("App/Pay_Recharge/Auto")
    @FormUrlEncoded
    suspend fun  rechargeAuto(@Field("money")money:String,@Field("channel_id")channel_id:Int?,@Field("params")params:String? = null) :ApiResponse<RechargeAutoApiResult>;

    /**
     * 充值状态查询
     * @param order_no 订单号
     */
    @GET("App/Pay_Recharge/CheckOrderStatus")
    suspend fun  checkOrderStatus(@Query("order_no")order_no:String) :ApiResponse<TopupStatus>;

    /**
     * 提现申请接口
     * @param money 提款金额
     * @param card_id 银行卡 ID
     * @param pwd 资金密码
     */
    @POST("App/Pay_Withdrawal/Apply")
    @FormUrlEncoded
    suspend fun  withdrawApply(@Field("money")money:String,@Field("card_id")card_id:Int,@Field("pwd")pwd:String) :ApiResponse<Any>;

    /**
     * 获取提现详情
     */
    @GET("App/Pay_Withdrawal/Detail")
    suspend fun  withdrawDetail() :ApiResponse<WithdrawDetail>;

    /**
     * 资金密码校验
     * @param pwd 资金密码
     */
    @POST("App/Pay_User/CheckPwd")
    @FormUrlEncoded
    suspend fun  checkPwd(@Field("pwd")pwd:String) :ApiResponse<Any>;

    /**
     * 修改资金密码
     * @param old_pwd 旧资金密码
     * @param new_pwd 新资金密码
     */
    @POST("App/Pay_User/UpdatePwd")
    @FormUrlEncoded
    suspend fun  updatePwd(@Field("old_pwd")old_pwd:String,@Field("new_pwd")new_pwd:String) :ApiResponse<Any>;

    companion object {
        /**
         * Retrofit.create returns a new proxy on each call, so callers can keep one instance; the
         * base URL, client and converters all come from the Retrofit object that getApiRetrofit
         * returns.
         */
        fun create(): TopupApiService {
            return RetrofitManager.getApiRetrofit().create(TopupApiService::class.java)
        }
    }
}
