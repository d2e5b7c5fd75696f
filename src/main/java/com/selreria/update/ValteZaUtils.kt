/*
 * Stateless update helpers for four jobs: AES/CBC encryption of a string to Base64, in-place
 * pruning of empty JSON arrays, reading phone identifiers, and comparing dotted version strings.
 * Errors are logged and turned into null or a fixed placeholder instead of being thrown.
 * filterMBrackets and filterMBracketsJE call each other to walk nested objects and arrays.
 */
package com.selreria.update

import android.content.Context
import android.telephony.TelephonyManager
import android.util.Base64
import android.util.Log

import com.google.gson.JsonElement
import com.google.gson.JsonObject

import java.nio.charset.Charset

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object ValteZaUtils {

    //AES 加密
    fun encrypt(encryptStr: String, key: String, iv: String): String? {
        try {
            // Key and IV are the raw UTF-8 bytes of the strings given, so key must encode to 16,
            // 24 or 32 bytes and iv to 16; otherwise init throws and null is returned.
            val ivParameterSpec = IvParameterSpec(iv.toByteArray(Charset.forName("UTF-8")))
            val secretKeySpec = SecretKeySpec(key.toByteArray(Charset.forName("UTF-8")), "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING")
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec)
            // Kotlin's toByteArray() defaults to UTF-8, and NO_WRAP keeps the Base64 on one line.
            val encrypted = cipher.doFinal(encryptStr.toByteArray())
            return Base64.encodeToString(encrypted, Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    //移除json 中所有空 [](数组) 元素
    fun filterMBrackets(jsonObject: JsonObject) {
        val iter: MutableIterator<*> =
            jsonObject.entrySet().iterator()
        while (iter.hasNext()) {
            val entry = iter.next() as Map.Entry<String, JsonElement>
            val je = entry.value
            if (je.isJsonArray) {
                val arr = je.asJsonArray
                // Only empty arrays that are object members are dropped; for example,
                // {"a":[],"b":[{"c":[]}]} becomes {"b":[{}]}.
                if (arr.size() == 0) iter.remove()
                for (jsonElement in arr) {
                    filterMBracketsJE(jsonElement)
                }
            }
            if (je.isJsonObject) {
                val o = je.asJsonObject
                filterMBrackets(o)
            }
        }
    }

    /**
     * An empty array directly inside another array is kept, because this only descends to reach
     * objects.
     */
    fun filterMBracketsJE(jsonElement: JsonElement) {
        if (jsonElement.isJsonArray) {
            val arr = jsonElement.asJsonArray
            for (jsonElement1 in arr) {
                filterMBracketsJE(jsonElement1)
            }
        }
        if (jsonElement.isJsonObject) {
            val o = jsonElement.asJsonObject
            filterMBrackets(o)
        }
    }

    //获取meid
    fun getMEID(context: Context): String {
        // Both a null MEID and an exception, such as a missing phone permission, leave this
        // placeholder.
        var meid = "meid"
        try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            meid = tm.meid ?: "meid"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return meid
    }

    //获取imei
    fun getIMEI(context: Context): String {
        var imei: String
        try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            imei = tm.deviceId ?: "imei"
        } catch (e: Exception) {
            e.printStackTrace()
            // This placeholder differs from the one used for null, so a failed read can be told
            // apart from an absent value.
            imei = "imeie"
        }
        return imei
    }

    //获取IMSI
    fun getIMSI(context: Context): String {
        var imsi: String
        try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            imsi = tm.subscriberId ?: "imsi"
        } catch (e: Exception) {
            e.printStackTrace()
            imsi = "imsie"
        }
        return imsi
    }

    //版本号比较
    fun compareVersion(v1: String, v2: String): Int {
        Log.d("compareVersionkk", "v1=" + v1)
        Log.d("compareVersionkk", "v2=" + v2)
        // Returns 1 if v1 is newer, -1 if older and 0 if equal.
        if (v1 == v2) {
            return 0
        }
        val versionArr1 =
            v1.split(".").toTypedArray()
        val versionArr2 =
            v2.split(".").toTypedArray()
        // Segments compare as numbers, not text: "1.10" vs "1.9" gives diff 10 - 9 = 1 and returns
        // 1.
        val minLen = Math.min(versionArr1.size, versionArr2.size)
        var diff: Long = 0

        //循环判断每位的大小
        var i = 0
        while (i < minLen) {
            diff = strToLong(versionArr1[i]) - strToLong(versionArr2[i])
            if (diff != 0L) {
                break
            }
            i++
        }
        if (diff == 0L) {
            //版本号的长度
            var j = i
            while (j < versionArr1.size) {
                val num = strToLong(versionArr1[j])
                if (num > 0) {
                    return 1
                }
                j++
            }
            //版本号的长度
            var k = i
            while (k < versionArr2.size) {
                val num = strToLong(versionArr2[k])
                if (num > 0) {
                    return -1
                }
                k++
            }
        } else {
            return if (diff > 0) 1 else -1
        }
        return 0
    }


    //字符类型转换为long类型
    private fun strToLong(str: String): Long {
        // A segment that fails to parse, such as "beta", counts as 0, so "1.beta" equals "1.0".
        var re: Long = 0
        try {
            re = java.lang.Long.parseLong(str)
        } catch (e: NumberFormatException) {
        }
        return re
    }
}
