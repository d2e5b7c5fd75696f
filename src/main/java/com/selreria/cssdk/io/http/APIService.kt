/*
 * Declares the Retrofit endpoints a visitor session uses against the admin event API. Every
 * endpoint except getHistory posts form-encoded fields, and each returns an unexecuted Call whose
 * body is wrapped in BaseApiBean.
 */
package com.selreria.cssdk.io.http

import com.selreria.cssdk.bean.BaseApiBean
import com.selreria.cssdk.bean.FAQBean
import com.selreria.cssdk.bean.MessageEntity
import com.selreria.cssdk.bean.OssInfoBean
import com.selreria.cssdk.bean.PagingBean
import com.google.gson.JsonElement
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths start with a slash, so Retrofit resolves them against the host root and drops any path
 * segment carried by the base URL given to Api.updateApiService.
 */
interface APIService {

    /**
     * The annotation strings carry the server's spelling visiter_id; Kotlin parameter names can
     * change freely, but these strings must stay as they are.
     */
    @FormUrlEncoded
    @POST("/admin/event/notice")
    fun notice(
        @Field("visiter_id") visiterId: String,
        @Field("visiter_name") visiterName: String,
        @Field("avatar") avatar: String,
        @Field("groupid") groupId: Int,
        @Field("exclusive_service_name") exclusiveServiceName: String,
        @Field("from_url") fromUrl: String,
        @Field("business_id") businessId: String
    ): Call<BaseApiBean<JsonElement>>

    @FormUrlEncoded
    @POST("/admin/event/readed")
    fun readed(
        @Field("visiter_id") visiterId: String, @Field("service_id") serviceId: String?
    ): Call<BaseApiBean<Any>>

    @FormUrlEncoded
    @POST("/admin/event/chat")
    fun send(
        @Field("visiter_id") visiterId: String,
        @Field("content") content: String,
        @Field("business_id") businessId: String,
        @Field("avatar") avatar: String,
        @Field("record") record: String,
        @Field("service_id") serviceId: String,
        @Field("noswitch") noswitch: Int,
        @Field("type") type: Int
    ): Call<BaseApiBean<String>>

    @FormUrlEncoded
    @POST("/admin/event/typing")
    fun typing(
        @Field("visiter_id") visiterId: String, @Field("content") content: String,
        @Field("business_id") businessId: String, @Field("avatar") avatar: String, @Field("record") record: String,
        @Field("service_id") serviceId: String
    ): Call<BaseApiBean<Any>>

    @FormUrlEncoded
    @POST("/admin/event/ossuploadinfo")
    fun getOssUploadInfo(
        @Field("visiter_id") visiterId: String,
        @Field("business_id") businessId: String,
        @Field("ext") ext: String
    ): Call<BaseApiBean<OssInfoBean>>

    @FormUrlEncoded
    @POST("/admin/event/getquestion")
    fun getFAQ(
        @Field("business_id") businessId: String,
        @Field("groupid") groupid: Int
    ): Call<BaseApiBean<List<FAQBean>>>

    /**
     * The only GET: values travel as URL query parameters instead of a form body, and the page
     * comes back as PagingBean<MessageEntity>.
     */
    @GET("/admin/event/visiterhistory")
    fun getHistory(
        @Query("visiter_id") visitorId: String,
        @Query("business_id") businessId: String,
        @Query("cid") cid: Int
    ): Call<BaseApiBean<PagingBean<MessageEntity>>>
}
