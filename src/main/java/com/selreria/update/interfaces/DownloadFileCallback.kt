/*
 * Listener for a file download: its start, progress updates, the finished File on success, or the
 * failure cause.
 */
package com.selreria.update.interfaces

import java.io.File

interface DownloadFileCallback {
    //下载开始
    fun onDownLoadStart()

    //下载完成
    fun onDownLoadSuccess(file: File)

    //进度统计
    fun onProgress(progress: Int, total: Long)

    //下载异常
    fun onDownLoadFail(e: Throwable?)
}
