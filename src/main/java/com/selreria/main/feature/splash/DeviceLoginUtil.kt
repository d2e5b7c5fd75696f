/*
 * Gives login a lasting device id. getDeviceId reads it from di.txt in a packages/<merchant id>
 * folder on shared external storage, or from the same folder under the app's external cache dir.
 * Only when the read result is blank does it make a new id and write it back. writeFile and
 * readFile share one fallback: on any exception at the main folder they retry once with the cache
 * path. The object keeps no state, so di.txt is the only thing that carries the id between calls.
 */
package com.selreria.main.feature.splash

import android.os.Environment
import android.text.TextUtils
import android.util.Log
import com.selreria.common.app.CommonApplication
import com.selreria.common.extension.md5
import com.selreria.common.utils.BuildHelper
import com.selreria.common.utils.LogUtils
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.UUID

object DeviceLoginUtil {
    /**
     * 写设备号到sd,写入失败时写到应用外部缓存目录
     */
    private fun writeDeviceId(imei: String) {
        // readDeviceId builds the same two paths, so a write and a later read use the same files.
        val cacheDir = CommonApplication.INSTANCE.externalCacheDir?.path + "/packages/$APP_MERCHANT_ID"
        val repoDir =
            "${Environment.getExternalStorageDirectory().absolutePath}/packages/$APP_MERCHANT_ID"
        return writeFile(repoDir, imei, cacheDir)
    }

    /**
     * 读设备号,优先从sd读取,失败时从应用外部缓存目录读取
     */
    private fun readDeviceId(): String {
        val cacheDir = CommonApplication.INSTANCE.externalCacheDir?.path + "/packages/$APP_MERCHANT_ID"
        val repoDir =
            "${Environment.getExternalStorageDirectory().absolutePath}/packages/$APP_MERCHANT_ID"
        return readFile(repoDir, cacheDir)
    }

    /**
     * 获取设备号,唯一
     */
    fun getDeviceId(): String {
        // The result is blank when both paths fail to read, since readFile then returns "", or
        // when the file holds only whitespace.
        var deviceId = readDeviceId()

        // 随机生成每个骨包一个新的设备号
        if (deviceId.isNullOrBlank()) {
            deviceId =
                "Android_" + BuildHelper.getMode() + "_${APP_MERCHANT_ID}_"
            val duuid = BuildHelper.getUUID(deviceId)
            LogUtils.i("loginByDeviceId: duuid=$duuid")
            val ruuid = UUID.randomUUID()
            LogUtils.i("loginByDeviceId: ruuid=$ruuid")
            // Result is Android_<mode>_<APP_MERCHANT_ID>_ followed by the md5 of duuid, the
            // current millis and a random UUID. The time and the UUID make each new id differ even
            // when duuid is the same. The replace also removes spaces from the prefix.
            deviceId = (deviceId + (duuid + System.currentTimeMillis() + ruuid).md5())
                .replace(" ", "") //获取时间戳md5，并移除字符串中所有空格。
            // Saving the id lets later calls read it back instead of making a new one. If both
            // writes fail, every call makes a fresh id.
            writeDeviceId(deviceId)
        }
        LogUtils.i("loginByDeviceId: deviceId=$deviceId")
        return deviceId
    }

    /**
     * 指定路径写入文件
     * @param filePath 文件路径
     * @param writeContent 文件内容
     * @param cachePath 不为空时，写入指定路径失败后改写到该目录
     */
    private fun writeFile(filePath: String, writeContent: String, cachePath: String = "") {
        if (TextUtils.isEmpty(filePath)) return
        //指定路径文件
        try {
            val fileDir = File(filePath)
            if (!fileDir.exists()) {
                fileDir.mkdirs()       //创建文件夹
            }
            // This is di.txt inside fileDir, the same name readFile opens.
            val txtFile = File(fileDir, "/di.txt")
            if (!txtFile.exists())
                txtFile.createNewFile()
            // The stream opens without append, so a stored id is overwritten, not extended.
            val fo = FileOutputStream(txtFile)
            val writer = BufferedOutputStream(fo)
            writer.write(writeContent.toByteArray(Charsets.UTF_8))
            writer.flush()
            writer.close()
        } catch (e: Exception) {
            // 如果外部指定存储路径失败，内部缓存存储
            if (cachePath.isNotBlank()) {
                // The retry gets the default empty cachePath, so it falls back at most once.
                writeFile(cachePath, writeContent)
            }
            Log.d("readwritefile", "writeFile e:$e")
        }
    }

    /**
     * 指定路径读取文件
     * @param filePath 文件路径
     * @param cachePath 不为空时，指定路径读取失败后读取该目录文件
     */
    private fun readFile(filePath: String, cachePath: String = ""): String {
        if (TextUtils.isEmpty(filePath)) return ""
        val s = StringBuffer()
        try {
            //指定路径文件
            val FR = FileInputStream(File(filePath, "/di.txt"))
            val buffReader = BufferedInputStream(FR)
            val buffer = ByteArray(1024)
            var byteNumber = 0
            // Reads 1024-byte chunks until read returns -1 at end of stream. Each chunk is decoded
            // from UTF-8 on its own.
            while (byteNumber != -1) {
                byteNumber = buffReader.read(buffer, 0, buffer.size)
                if (byteNumber > 0) s.append(String(buffer, 0, byteNumber, Charsets.UTF_8))
            }
            FR.close()
            return s.toString()
        } catch (e: Exception) {
            // 如果外部指定存储路径读取失败，读取内部缓存
            Log.d("readwritefile", "readFile e:$e")
            // Only the first call has a cache path; the retry returns "" if it fails too.
            return if (!cachePath.isBlank()) readFile(cachePath)
            else
                ""
        }


    }


}
