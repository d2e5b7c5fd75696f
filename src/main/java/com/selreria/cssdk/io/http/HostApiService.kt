/*
 * Declares the single configuration call sent to the fixed host with app credentials and visitor
 * identity.
 */
package com.selreria.cssdk.io.http

import com.selreria.cssdk.bean.BaseApiBean
import com.selreria.cssdk.bean.ConfigBean
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface HostApiService {
    /**
     * groupId defaults to 0 when Kotlin callers omit it; the explicit header pins the form body's
     * charset to UTF-8.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("/index/index/sdk")
    fun getConfig(
        @Field("app_id") appid: String,
        @Field("app_secret") appSecret: String,
        @Field("visiter_id") visiterId: String,
        @Field("visiter_name") visiterName: String,
        @Field("groupid") groupId: Int = 0,
        @Field("avatar") avatar: String,
    ): Call<BaseApiBean<ConfigBean>>
}
