/*
 * Resolves a content Uri to a File by reading the MediaStore DATA column, and writes a Bitmap out
 * as a JPEG file. getFileFromUri sends document Uris on API 19 and up to getFileFromDocumentUri,
 * which looks the document id up in the external images table; any other Uri is queried directly.
 * When no row matches, both return a File with an empty path instead of throwing.
 */
package com.selreria.common.utils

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
     * 将uri转成file
     */
    fun getFileFromUri(context: Context, uri: Uri): File {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(
                context,
                uri
            )
        ) {
            return getFileFromDocumentUri(context, uri)
        } else {
            // MediaStore (and general)
            var cursor: Cursor? = null
            try {
                val projection = arrayOf(
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATA
                )
                cursor = context.contentResolver?.query(
                    uri,
                    projection,
                    null,
                    null,
                    null
                )
                // getColumnIndexOrThrow throws if the provider has no DATA column; the finally
                // block still closes the cursor.
                val dataColumnIndex: Int? = cursor?.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                // The path falls back to an empty string when the query returned null, the cursor
                // has no rows, or the column value is null.
                val result = if (cursor?.moveToFirst() == true && dataColumnIndex != null) {
                    cursor?.getString(dataColumnIndex) ?: ""
                } else {
                    ""
                }
                Log.d("Belive", "getFile()  result :${result}")
                return File(result)
            } finally {
                cursor?.close()
            }

        }
    }

    /**
     * 通过Uri获取文件的路径(安卓4.4及以上)
     */
    fun getFileFromDocumentUri(context: Context, uri: Uri): File {

        val docId = DocumentsContract.getDocumentId(uri)
        // A document id such as "image:42" splits on ':' and last() gives "42"; an id with no
        // colon is used whole.
        val split = docId.split(":")
        val id = split.last()

        val column = arrayOf(MediaStore.Images.Media.DATA)
        val selection = MediaStore.Images.Media._ID + "=?"
        val selectionArgs = arrayOf(id)
        var path: String = ""
        // Only images indexed in the external MediaStore images table can resolve here; any other
        // document id finds no row and leaves path empty.
        context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            column,
            selection,
            selectionArgs,
            null
        )?.apply {
            try {
                val columnIndex = getColumnIndex(column[0])
                if (moveToFirst()) {
                    path = getString(columnIndex)
                }
            } finally {
                close()
            }
        }
        return File(path)
    }


    /**
     * 将 Bitmap 保存为 JPG 文件
     */
    fun bitmapToJpgFile(bitmap: Bitmap, path: String?): File? {
        var file: File? = null

        var fOut: FileOutputStream? = null
        try {
            // A null path makes the File constructor throw, and the catch below turns that into a
            // null result.
            file = File(path)
            fOut = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
            fOut.flush()
        } catch (e: Exception) {
            Log.e("Belive", e.message, e)
            // Any failure while opening, compressing or flushing returns null rather than the
            // File.
            file = null
        } finally {
            try {
                // Errors from close are swallowed, so a successful write still returns the file.
                fOut?.close()
            } catch (e: IOException) {
                // do nothing
            }

        }
        return file
    }

}
