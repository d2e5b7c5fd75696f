/*
 * Checks for app updates and downloads the APK through one shared API client. getUpdateInfos
 * passes the update query to Retrofit's enqueue, so the caller's Callback receives the result.
 * downloadApk runs on the IO dispatcher, copies the response body into a fixed file, and calls
 * each DownloadFileCallback method on the main dispatcher: start, then progress, then success or
 * fail.
 */
package com.valteza.update.http

import android.os.Environment
import com.selreria.update.bean.BaseResBean
import com.selreria.update.bean.BeanUpdate
import com.selreria.update.http.ApiFactory
import com.selreria.update.http.ApiService
import com.valteza.update.interfaces.DownloadFileCallback
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Callback

object UpdateUtils {



    /**
     * Built on first use, then reused by both methods.
     */
    private val apiService by lazy {
        ApiFactory.create("https://updates.example/",ApiService::class.java)
    }
    public  var beanUpdate:BeanUpdate? = null

    /**
     * 检测更新
     * @param appKey 应用key
     * @param params app信息 json
     * @param callback 回调
     */
    fun getUpdateInfos(appKey:String?,params:String?,callback: Callback<BaseResBean>) {
        // enqueue is already asynchronous, so this coroutine only issues the request.
        GlobalScope.launch(Dispatchers.IO) {
            apiService.getApkUpdate(appKey,params).enqueue (
                callback
            )
        }
    }

    /**
     * 下载app
     * @param url 下载地址
     * @param downloadCallback 下载回调
     */
    fun downloadApk(url: String, downloadCallback: DownloadFileCallback) {
        GlobalScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                downloadCallback.onDownLoadStart()
            }
            // Fixed name, so each download replaces the previous APK at this path.
            val file = File(
                Environment.getExternalStorageDirectory().absolutePath + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + "mmlivep.apk"
            )
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            try {
                file.createNewFile()
                // execute blocks, which is why this whole body runs on Dispatchers.IO.
                val response = apiService.downloadFileAsync(url).execute()
                val responseBody = response.body()
                if (response.isSuccessful && responseBody != null) {
                    inputStream = responseBody.byteStream()
                    outputStream = FileOutputStream(file)
                    val total = responseBody.contentLength()
                    var read: Int
                    val buf = ByteArray(1024)
                    var progress = 0
                    var sum: Long = 0
                    while (inputStream!!.read(buf).also { read = it } != -1) {
                        outputStream.write(buf, 0, read)
                        sum += read.toLong()
                        // Whole percent done: with total 2048, the first 1024-byte chunk gives
                        // 1024*100/2048 = 50. With an unknown length (-1), num stays 0 and no
                        // progress is reported.
                        val num = if (total > 0) (sum * 100 / total).toInt() else 0
                        // Reports only when the percent rises, so there are at most about 100
                        // main-thread switches whatever the file size.
                        if (num > progress) {
                            progress = num
                            withContext(Dispatchers.Main) {
                                downloadCallback.onProgress(progress, total)
                            }
                        }
                    }
                    withContext(Dispatchers.Main) {
                        downloadCallback.onDownLoadSuccess(file)
                    }
                } else {
                    // Covers a non-2xx status or a missing body.
                    withContext(Dispatchers.Main) {
                        downloadCallback.onDownLoadFail(Exception("Download failed: " + response.code()))
                    }
                }
            } catch (e: Exception) {
                // Catches failures from file creation, the request, the copy loop or a callback
                // inside the try.
                withContext(Dispatchers.Main) {
                    downloadCallback.onDownLoadFail(e)
                }
                e.printStackTrace()
            } finally {
                // Null when the failure came before the streams were opened.
                inputStream?.close()
                outputStream?.close()
            }
        }
    }
}
