/*
 * Wraps the HTTP API services and the object storage upload behind one call per action. Most
 * methods build a request from ConfigBean fields and enqueue it, so results arrive asynchronously
 * in the caller's BaseCallback. sendAssets is the exception: it blocks while upload fetches
 * storage credentials and uploads the file. It then enqueues a send carrying the uploaded object
 * name, reporting progress and failures through the same callback.
 */
package com.selreria.cssdk.main

import android.content.Context
import android.util.Log
import com.selreria.cssdk.BuildConfig
import com.selreria.cssdk.bean.BaseApiBean
import com.selreria.cssdk.bean.ConfigBean
import com.selreria.cssdk.bean.FAQBean
import com.selreria.cssdk.bean.MessageEntity
import com.selreria.cssdk.bean.PagingBean
import com.selreria.cssdk.io.http.Api
import com.selreria.cssdk.io.http.BaseCallback
import com.selreria.cssdk.io.http.HttpClientManager
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.google.gson.JsonElement
import retrofit2.Call
import java.io.File

internal class Repository {
    /**
     * groupid defaults to 1 in debug builds and 0 otherwise; only getConfig uses hostApiService,
     * and every other call here uses apiService.
     */
    fun getConfig(
        app_id: String, app_secret: String, visiter_id: String = "", visiter_name: String = "", avatar: String = "",
        callback: BaseCallback<BaseApiBean<ConfigBean>>, groupid: Int = if (BuildConfig.BUILD_TYPE == "debug") 1 else 0
    ) {
        Api.hostApiService.getConfig(app_id, app_secret, visiter_id, visiter_name, groupid, avatar).enqueue(callback)
    }

    fun getFAQ(config: ConfigBean, callback: BaseCallback<BaseApiBean<List<FAQBean>>>) {
        Api.apiService.getFAQ(config.business_id, config.groupid).enqueue(callback)
    }

    /**
     * A null visiter is sent as an empty string.
     */
    fun notice(config: ConfigBean, callback: BaseCallback<BaseApiBean<JsonElement>>) {
        Api.apiService.notice(
            config.visiter_id, config.visiter ?: "", config.avatar, config.groupid,
            config.exclusive_service_name, config.from_url, config.business_id
        ).enqueue(callback)
    }

    fun send(
        content: String, service_id: String, config: ConfigBean, type: Int,
        callback: BaseCallback<BaseApiBean<String>>
    ) {
        Api.apiService.send(config.visiter_id, content, config.business_id, config.avatar, config.from_url, service_id, 0, type)
            .enqueue(callback)
    }

    /**
     * 必须在子线程中运行该方法
     *
     */
    fun sendAssets(
        context: Context, config: ConfigBean, msg: MessageEntity, file: File, type: Int,
        callback: BaseCallback<BaseApiBean<String>>
    ) {
        //1. 上传文件到Oss
        HttpClientManager.executorService
        // The extension is the text after the last dot. For "a.jpg", index is 1 and ext is "jpg";
        // for "a.", index + 1 = 2 = length, so it fails before any upload.
        val index = file.name.lastIndexOf(".")
        if (index + 1 >= file.name.length) {
            callback.onFailure(null, RuntimeException("Cannot get the suffix name"))
            return
        }
        val ext = file.name.substring(index + 1)
        val url = upload(context, config.visiter_id, config.business_id, ext, file, callback)
        // upload returns the object name on success. It returns null when the server refused or
        // gave no name, and "" after an exception it already reported. So only null adds a failure
        // here, and "" ends quietly without a second onFailure.
        if (!url.isNullOrEmpty()) {
            // The message keeps the uploaded object name as its content.
            msg.content = url
            //2. 发送消息
            Api.apiService
                .send(config.visiter_id, url, config.business_id, config.avatar, config.from_url, msg.service_id, 0, type).enqueue(callback)
        } else if (url == null) callback.onFailure(null, RuntimeException("Oss upload error"))
    }

    /**
     * The result is not used: onSuccess is empty and nothing else is overridden here.
     */
    fun typing(content: String, config: ConfigBean, service_id: String) {
        Api.apiService.typing(config.visiter_id, content, config.business_id, config.avatar, config.from_url, service_id)
            .enqueue(object : BaseCallback<BaseApiBean<Any>>() {
                override fun onSuccess(call: Call<BaseApiBean<Any>>, response: BaseApiBean<Any>) {}
            })
    }

    /**
     * 获取历史消息
     */
    fun getHistory(
        visiter_id: String, business_id: String, cid: Int,
        callback: BaseCallback<BaseApiBean<PagingBean<MessageEntity>>>
    ) {
        Api.apiService.getHistory(visiter_id, business_id, cid).enqueue(callback)
    }

    private fun upload(
        context: Context?, visiter_id: String, business_id: String, ext: String,
        file: File, callback: BaseCallback<BaseApiBean<String>>?
    ): String? {
        // Both the credential request, through execute, and putObject run synchronously on the
        // calling thread.
        return try { //1. 获取sts权限系列
            val ossToken = Api.apiService.getOssUploadInfo(visiter_id, business_id, ext).execute().body()
            val data = ossToken?.data
            val code = ossToken?.code
            // The upload runs only for code 0 with data present; any exception from the request or
            // the upload is caught below.
            if (code != null && code == 0 && data != null) {
                val stsTokenCredentialProvider = OSSStsTokenCredentialProvider(
                    data.access_key_id, data.access_key_secret, data.sts_token
                )
                val oss = OSSClient(context, data.endpoint, stsTokenCredentialProvider)

                //2. 上传文件到阿里云
                oss.putObject(PutObjectRequest(data.bucket, data.filename, file.getAbsolutePath()).apply {
                    // Progress is forwarded as onProgress(total, written).
                    setProgressCallback { _, written, total -> callback?.onProgress(total, written) }
                })
            }
            // Example: code 0 with filename "x/y.png" returns "x/y.png", while code 0 with an
            // empty filename, or any other code, returns null.
            if (code == 0) data?.filename?.takeIf { it.isNotEmpty() } else null
        } catch (e: Exception) { //文件到Oss上传失败
            callback?.onFailure(null, e)
            Log.e("Belive", e.message, e)
            ""
        }
    }
}
