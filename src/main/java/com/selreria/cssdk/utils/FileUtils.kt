/*
 * Maps content URIs to file paths and writes bitmaps to JPEG files. getFileFromUri sends document
 * URIs to getFileFromDocumentUri, which takes the part of the document ID after ':' and looks it
 * up as an image row in external MediaStore. Other URIs are queried directly for their "_data"
 * column. Both lookups return File("") when no path is found, never null. bitmapToJpgFile writes
 * at quality 100 and logs failures instead of throwing.
 */
package com.selreria.cssdk.utils

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object FileUtils {
    /**
     * 从URI获取文件
     *
     * @param context 上下文
     * @param uri     URI
     */
    fun getFileFromUri(context: Context, uri: Uri): File {
        // 媒体存储 (API 19+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(
                context,
                uri
            )
        ) {
            // The version check guards DocumentsContract, which exists only from API 19.
            return getFileFromDocumentUri(context, uri)
        } else {
            var data: String? = null
            var cursor: Cursor? = null
            try {
                // A null resolver or null cursor leaves data null, which becomes an empty path
                // below.
                cursor = context.getContentResolver()?.query(uri, arrayOf<String>("_data", "_data"), null, null, null)
                var index: Int? = null
                if (cursor != null) {
                    index = cursor.getColumnIndexOrThrow("_data")
                }
                // On an empty result moveToFirst is false and data stays null.
                if (index != null && cursor?.moveToFirst() == true) {
                    data = cursor?.getString(index)
                }
                if (data == null) {
                    data = ""
                }
                Log.d("Belive", "getFile()  result :" + data)
                // The finally block still closes the cursor after this return.
                return File(data)
            } finally {
                cursor?.close()
            }
        }
    }

    fun getFileFromDocumentUri(context: Context, uri: Uri): File {
        // For example, "image:42" yields "42", which is bound to the "_id=?" selection.
        val wholeID: String = DocumentsContract.getDocumentId(uri)

        // 使用':'分隔
        val id: String = wholeID.split(":")[1]

        val column = arrayOf<String>(MediaStore.Images.Media.DATA)
        val sel: String = MediaStore.Images.Media._ID.toString() + "=?"

        var filePath: String = ""
        val cursor: Cursor? = context
            .getContentResolver()
            .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, arrayOf<String>(id), null)

        var columnIndex: Int = 0

        if (cursor != null) {
            columnIndex = cursor.getColumnIndex(column.get(0))

            if (cursor.moveToFirst()) {
                // A null column value also gives an empty path.
                filePath = cursor.getString(columnIndex) ?: ""
            }
            cursor.close()
        }

        return File(filePath)
    }

    fun bitmapToJpgFile(bitmap: Bitmap, path: String?): File? {
        var fos: FileOutputStream? = null
        var file: File? = null
        try {
            // A null path makes the File constructor throw; the exception is caught below and null
            // is returned.
            file = File(path)
            fos = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
        } catch (e: Exception) {
            Log.e("Belive", e.message, e)
        } finally {
            try {
                // Close errors are ignored because the data has already been flushed.
                fos?.close()
            } catch (e: IOException) {
            }
        }
        return file
    }
}
