/*
 * Stateless helpers: AES/CBC encryption to Base64, recursive removal of empty JSON arrays from
 * Gson objects, telephony identifier lookups, dotted version comparison and manifest meta-data
 * reading. They share no state, so they can be called in any order. The encryption, identifier and
 * meta-data readers catch exceptions and return null, a fixed placeholder or an empty string
 * instead.
 */
package com.valteza.update

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import android.util.Base64
import android.util.Log

import com.google.gson.JsonElement
import com.google.gson.JsonObject

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object ValteZaUtils {

    /**
     * Key and IV are used as their UTF-8 bytes, so the key must encode to 16, 24 or 32 bytes and
     * the IV to 16 bytes. Otherwise init throws and the method returns null. NO_WRAP keeps the
     * Base64 output on one line.
     */
    fun encrypt(encryptStr: String, key: String, iv: String): String? {
        return try {
            val zeroIv = IvParameterSpec(iv.toByteArray(charset("UTF-8")))
            val secretKeySpec =
                SecretKeySpec(key.toByteArray(charset("UTF-8")), "AES")
            val cipher =
                Cipher.getInstance("AES/CBC/PKCS7PADDING")
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, zeroIv)
            Base64.encodeToString(cipher.doFinal(encryptStr.toByteArray()), Base64.NO_WRAP)
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            null
        }
    }

    /**
     * Deletes, in place, each member whose value is an empty array, and descends into nested
     * objects and into the elements of non-empty arrays. For example {"a":[],"b":{"c":[]}} becomes
     * {"b":{}}: the emptied object under b stays because only arrays are removed.
     */
    fun filterMBrackets(jsonObject: JsonObject) {
        val iterator =
            jsonObject.entrySet().iterator()
        while (iterator.hasNext()) {
            val jsonElement = iterator.next().value
            if (jsonElement.isJsonArray) {
                val jsonArray = jsonElement.asJsonArray
                if (jsonArray.size() == 0) {
                    // Removing through the iterator, rather than through the entry set, avoids a
                    // ConcurrentModificationException during the loop.
                    iterator.remove()
                } else {
                    for (je in jsonArray) {
                        filterMBracketsJE(je)
                    }
                }
            }
            if (jsonElement.isJsonObject) {
                val jobj = jsonElement.asJsonObject
                filterMBrackets(jobj)
            }
        }
    }


    /**
     * Arrays are only walked here, so an empty array that is itself an array element stays;
     * objects go back to filterMBrackets.
     */
    fun filterMBracketsJE(jsonElement: JsonElement) {
        if (jsonElement.isJsonArray) {
            val jsonArray = jsonElement.asJsonArray
            for (je in jsonArray) {
                filterMBracketsJE(je)
            }
        }
        if (jsonElement.isJsonObject) {
            val jsonObject = jsonElement.asJsonObject
            filterMBrackets(jsonObject)
        }
    }


    /**
     * Unlike getIMEI and getIMSI, a null result and an exception both leave the placeholder
     * "meid".
     */
    fun getMEID(context: Context): String {
        var code = "meid"
        try {
            val tm =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val meid = tm.meid
            if (meid != null) {
                code = meid
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
        return code
    }

    /**
     * Returns the device id. It returns "imei" when the call gives null and "imeie" when it
     * throws, for example a SecurityException without phone-state permission; getIMSI follows the
     * same pattern.
     */
    fun getIMEI(context: Context): String {
        var code: String
        try {
            val tm =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            @SuppressLint("MissingPermission") val imei =
                tm.deviceId
            code = imei ?: "imei"
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            code = "imeie"
        }
        return code
    }

    fun getIMSI(context: Context): String {
        var code: String
        try {
            val tm =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            @SuppressLint("MissingPermission") val imsi =
                tm.subscriberId
            code = imsi ?: "imsi"
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            code = "imsie"
        }
        return code
    }

    /**
     * 版本比较,v1=v2返回0,v1>v2返回1,v1<v2返回-1
     */
    fun compareVersion(v1: String, v2: String): Int {
        Log.d("compareVersionkk", "v1=$v1")
        Log.d("compareVersionkk", "v2=$v2")
        if (v1 == v2) {
            return 0
        }
        // Segments compare as numbers, so "1.10" vs "1.9" gives 10 - 9 > 0 and returns 1. If the
        // shared prefix is equal, the longer version wins only when an extra segment is above
        // zero: "1.2.0" vs "1.2" returns 0, but "1.2.1" vs "1.2" returns 1.
        val v1Arr = v1.split(".").toTypedArray()
        val v2Arr = v2.split(".").toTypedArray()
        var v1Len = v1Arr.size
        var v2Len = v2Arr.size
        val minLen = Math.min(v1Len, v2Len)
        var diff = 0L
        for (i in 0 until minLen) {
            diff = strToLong(v1Arr[i]) - strToLong(v2Arr[i])
            if (diff != 0L) {
                break
            }
        }
        return if (diff != 0L) {
            if (diff > 0) 1 else -1
        } else {
            v1Len = v1Arr.size
            for (i in minLen until v1Len) {
                if (strToLong(v1Arr[i]) > 0) {
                    return 1
                }
            }
            v2Len = v2Arr.size
            for (i in minLen until v2Len) {
                if (strToLong(v2Arr[i]) > 0) {
                    return -1
                }
            }
            0
        }
    }


    /**
     * A segment that is not a plain integer, such as "1-beta", counts as 0.
     */
    private fun strToLong(str: String): Long {
        var value: Long = 0
        try {
            value = str.toLong()
        } catch (e: NumberFormatException) {
        }
        return value
    }

    /**
     * Reads a string from the app's manifest meta-data. A missing key, a missing meta-data bundle
     * or an unknown package all yield an empty string.
     */
    fun getMetaDataString(context: Context, key: String): String {
        var value = ""
        try {
            val packageManager = context.packageManager
            // 注意此处为 PackageManager.GET_META_DATA
            val applicationInfo = packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            //获取到key
            value = applicationInfo.metaData?.getString(key) ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return value
    }

}
