/*
 * Hooks for reporting a file download's start, its progress against a total, and its success with
 * the file or its failure.
 */
package com.valteza.update.interfaces

import java.io.File

interface DownloadFileCallback {

    fun onDownLoadStart()

    fun onProgress(progress: Int, total: Long)

    fun onDownLoadSuccess(file: File)

    fun onDownLoadFail(throwable: Throwable?)
}
