/*
 * Declares the update endpoints: a version check sent to one path as query parameters or as a form
 * body, and a download from an absolute URL.
 */
package com.selreria.update.http

import com.selreria.update.bean.BaseResBean
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {

    /**
     * 检查更新
     */
    @GET("App/App_Version/GetVersion")
    fun getApkUpdate(@Query("version") version: String, @Query("type") type: Int): Call<BaseResBean>

    /**
     * Kotlin picks the overload by argument types: an Int type selects the GET, and a String type
     * selects this form POST.
     */
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    @POST("App/App_Version/GetVersion")
    fun getApkUpdate(@Field("version") appKey: String?, @Field("type") params: String?): Call<BaseResBean>

    /**
     * Streaming leaves the body unbuffered, so the caller reads the file as a stream and must
     * close it.
     */
    @Streaming
    @GET
    fun downloadFileAsync(@Url url: String): Call<ResponseBody>
}
