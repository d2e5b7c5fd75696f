/*
 * Reads string values from the app's manifest meta-data. It substitutes the ANDROID_CHANNEL entry,
 * when present and non-empty, for a given invite code, and the companion forwards to INSTANCE so
 * callers can skip it.
 */
package com.selreria.common.utils

import android.content.Context
import android.content.pm.PackageManager
import com.selreria.common.app.CommonApplication

enum class SysMetaUtil{
    INSTANCE;

    fun getMetaDataString(context: Context, key:String):String{
        var string = ""
        try {
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // A missing metaData bundle, a missing key or a non-string value all end up as an
            // empty string.
            string = applicationInfo.metaData?.getString(key)?:""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return string
    }

    fun getFinalInviteCode(invite_code:String):String{
        val metaDataString = getMetaDataString(CommonApplication.INSTANCE, "ANDROID_CHANNEL")
        // For example, a channel value of "abc" returns "abc", while an absent or empty channel
        // returns invite_code unchanged.
        return if(metaDataString.length > 0) metaDataString else invite_code
    }

    // Callers leave out INSTANCE.
    companion object {
        fun getMetaDataString(context: Context, key: String) = INSTANCE.getMetaDataString(context, key)
        fun getFinalInviteCode(invite_code: String) = INSTANCE.getFinalInviteCode(invite_code)
    }

}
