/*
 * Declares the red packet HTTP endpoints as suspend Retrofit calls: listing packets, fetching
 * system packet info by type, and claiming system or command packets. Every call returns an
 * ApiResponse wrapper that callers unwrap themselves.
 */
package com.selreria.redpacket

import com.selreria.common.data.entitys.ApiResponse
import com.selreria.common.data.entitys.redpacket.CommonRedPacketInfo
import com.selreria.common.data.entitys.redpacket.RedPacketReceiveResponse
import com.selreria.common.http.RetrofitManager
import com.selreria.redpacket.bean.net.RedpacketListBean
import com.selreria.redpacket.bean.net.RedpacketReceiveBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface RedpacketApiService {

    @GET("/App/RedPacket/List")
    suspend fun getRedpacketList(): ApiResponse<List<RedpacketListBean>>

    @GET("/App/RedPacket/SystemInfo")
    suspend fun getSysRedpacketInfo(@Query("type") type: String?): ApiResponse<CommonRedPacketInfo>

    @FormUrlEncoded
    @POST("App/RedPacket/SystemReceive")
    suspend fun systemReceive(
        @Field("type") type: String?,
        @Field("live_room_id") live_room_id: String?
    ): ApiResponse<RedpacketReceiveBean>

    @FormUrlEncoded
    @POST("App/RedPacket/CommandReceive")
    suspend fun commandReceive(@Field("live_room_id") live_room_id: String?): ApiResponse<RedPacketReceiveResponse>

    companion object {
        // Builds a new proxy from the shared apiRetrofit on every call, and RedpacketRepository
        // calls it once per request.
        fun create(): RedpacketApiService {
            return RetrofitManager.apiRetrofit.create(RedpacketApiService::class.java)
        }
    }
}
