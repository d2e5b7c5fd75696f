/*
 * Retrofit interface for three parameterless suspending GET requests, each wrapping its payload in
 * ApiResponse; create() builds the implementation from RetrofitManager's shared apiRetrofit.
 */
package com.selreria.main

import com.selreria.common.data.entitys.ApiResponse
import com.selreria.common.http.RetrofitManager
import com.selreria.main.bean.IndexAnchor
import com.selreria.main.bean.IndexResult
import com.selreria.main.bean.InviteDetail
import retrofit2.http.GET

interface MainApiService {
    @GET("/App/Index/Index")
    suspend fun getIndex(): ApiResponse<IndexResult>

    @GET("/App/Invite_Invite/Detail")
    suspend fun getInviteDetail(): ApiResponse<InviteDetail>

    @GET("/App/Index/GetAnchor")
    suspend fun getAnchorIndex(): ApiResponse<IndexAnchor>

    companion object {
        // Creates a new proxy on each call, and the suspend methods must be called from a
        // coroutine.
        fun create(): MainApiService {
            return RetrofitManager.apiRetrofit.create(MainApiService::class.java)
        }
    }
}
