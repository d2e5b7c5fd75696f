/*
 * Collects independent device helpers: copying text to the clipboard, saving a Bitmap as a JPEG
 * into the shared image MediaStore, hiding the keyboard, reading the status bar height, and
 * building the app version string. getAppShowVer is the only helper that combines others, joining
 * getAppVersion with a patch number read from UpdateSPHelper.
 */
package com.selreria.common.utils

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.selreria.common.extension.strToInt

object SystemHelper {

    fun copyToClipboard(context: Context, text:CharSequence?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE)
                as ClipboardManager
        // "Label" is only the clip's description, and the text itself is stored as plain text.
        val clip = ClipData.newPlainText("Label", text)
        clipboard.setPrimaryClip(clip)
    }

    fun insertImage(context: Context, source: Bitmap?, title: String?, description: String?): Boolean {
        val contentResolver = context.contentResolver
        val values = ContentValues()
        values.put(MediaStore.Audio.Media.TITLE, title)
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title)
        values.put(MediaStore.Images.Media.DESCRIPTION, description)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        // DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, matching the units of
        // these MediaStore columns.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
        // insert returns the new row's Uri, or null, in which case nothing is written and the
        // method returns false.
        val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        if (source != null && uri != null) {
            try {
                // use closes the stream even on the early return, and a quality of 100 is the
                // highest JPEG quality.
                contentResolver.openOutputStream(uri).use { imageOut ->
                    source.compress(Bitmap.CompressFormat.JPEG, 100, imageOut)
                    return true
                }
            } catch (e: Exception) {
                // Any exception during the write is logged, and the method then falls through to
                // return false.
                Log.e("insertImage", e.message, e)
            }
        }
        return false
    }

    fun hideSoftInputFromWindow(edt: EditText){
        val imm = edt.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
                edt.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS)
    }


    @SuppressLint("InternalInsetResource")
    fun getHeight(context: Context): Int {
        var result = 0
        // Looks up the platform's status_bar_height dimension by name; if none is found, resId is
        // 0 and the result stays 0.
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resId > 0) {
            result = context.resources.getDimensionPixelSize(resId)
        }
        // On Flyme OS 4 under Android 4.4.4 the height is doubled, for example 25px becomes 50.
        if (isFlymeOs4x()) {
            result *= 2
        }
        return result
    }

    fun isFlymeOs4x(): Boolean {
        // Checks INCREMENTAL for "Flyme_OS_4" when it is non-empty, and otherwise checks DISPLAY
        // for "Flyme OS 4", but only on release 4.4.4.
        return Build.VERSION.RELEASE == "4.4.4" && if (!TextUtils.isEmpty(Build.VERSION.INCREMENTAL)) Build.VERSION.INCREMENTAL.contains("Flyme_OS_4") else Build.DISPLAY.contains("Flyme OS 4")
    }

    fun getAppVersion(context: Context): String {
        return try {
            // If the package lookup fails, the method returns an empty string.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }

    fun getAppShowVer(context: Context):String{
        val version = getAppVersion(context)
        // A null patch number counts as 0, and only a positive patch number is appended, so
        // version 1.2.0 with patch 3 shows as "1.2.0-3".
        var patchNum = UpdateSPHelper.getPatchNum()?.strToInt() ?: 0
        if (patchNum > 0) return "$version-$patchNum"
        return version
    }
}
