/*
 * Checks for and downloads app updates through one lazily built Retrofit service. The update check
 * launches the request and hands the caller's callback to it. The download streams an APK into a
 * file on an IO coroutine and reports start, progress, then success or failure on the main thread.
 * Both run in GlobalScope, so nothing cancels them with a screen.
 */
package com.selreria.update.http

import android.util.Log
import com.selreria.common.app.Session
import com.selreria.update.bean.BaseResBean
import com.selreria.update.interfaces.DownloadFileCallback
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Callback

/**
 * desc: 版本更新
 */
object UpdateUtils {

    /**
     * Built on first use, so the domain config's API URL is read only then and later changes are
     * not picked up.
     */
    private val apiService: ApiService by lazy {
        ApiFactory.create(Session.getDomainConfig().apiUrl, ApiService::class.java)
    }

    fun getUpdateInfos(appVersion: String, callback: Callback<BaseResBean>) {
        GlobalScope.launch(Dispatchers.IO) {
            // Sent with the version: 3 for the anchor build, 4 otherwise.
            val appType = if (Session.isAnchorVersion()) 3 else 4
            apiService.getApkUpdate(appVersion, appType).enqueue(callback)
        }
    }

    fun downloadApk(
        url: String,
        filePath: String,
        fileName: String,
        downloadCallback: DownloadFileCallback
    ) {
        Log.d("LocalUpdateMethodT", "filePath==$filePath")
        GlobalScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                downloadCallback.onDownLoadStart()
            }
            var inputStream: InputStream? = null
            var fileOutputStream: OutputStream? = null
            try {
                val apkDir = File(filePath)
                if (!apkDir.exists()) {
                    apkDir.mkdirs()
                }
                val apkFile = File(filePath, fileName)
                // An existing file is kept here but truncated when the FileOutputStream opens it
                // below.
                if (!apkFile.exists()) {
                    apkFile.createNewFile()
                }
                // The blocking execute is run on the IO dispatcher.
                val response = apiService.downloadFileAsync(url).execute()
                // On a non-2xx status the empty file is removed and the thrown exception reaches
                // onDownLoadFail through the catch.
                if (!response.isSuccessful) {
                    apkFile.delete()
                    throw Exception("HTTP ${response.code()}")
                }
                val body = response.body() ?: run {
                    apkFile.delete()
                    throw Exception("Empty response body")
                }
                inputStream = body.byteStream()
                fileOutputStream = FileOutputStream(apkFile)
                val contentLength = body.contentLength()
                val bytes = ByteArray(1024)
                var length = inputStream.read(bytes)
                var currentProgress = 0
                var totalRead = 0L
                while (length != -1){
                    fileOutputStream.write(bytes, 0, length)
                    totalRead += length
                    // Whole percent so far, for example 512 of 2048 bytes gives 25; a callback
                    // fires only when this rises, so at most once per percent.
                    val i = (100 * totalRead / contentLength).toInt()
                    if (i > currentProgress) {
                        currentProgress = i
                        withContext(Dispatchers.Main){
                            downloadCallback.onProgress(currentProgress, contentLength)
                        }
                    }
                    length = inputStream.read(bytes)
                }

                withContext(Dispatchers.Main){
                    downloadCallback.onDownLoadSuccess(apkFile)
                }
            }catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    downloadCallback.onDownLoadFail(e)
                }
                e.printStackTrace()
            }finally {
                inputStream?.close()
                fileOutputStream?.close()
            }
        }
    }
}
