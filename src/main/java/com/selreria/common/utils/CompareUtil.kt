/*
 * Compares dotted version strings one segment at a time as numbers, so "1.10" ranks above "1.9". A
 * segment that does not parse as a Long counts as 0.
 */
package com.selreria.common.utils

import android.util.Log

object CompareUtil {
    /**
     * 比较v1和v2的版本号
     *
     * @return > 0 v1大 < 0 v2大 = 0 相等
     */
    fun compareVersion(v1: String, v2: String): Int {
        Log.d("compareVersionkk","v1="+v1)
        Log.d("compareVersionkk","v2="+v2)
        if (v1 == v2) {
            return 0
        }
        val version1Array = v1.split(".").toTypedArray()
        val version2Array = v2.split(".").toTypedArray()
        val minLength = Math.min(version1Array.size, version2Array.size)

        var diff: Long = 0
        var index = 0
        // The loop stops at the first segment where the two versions differ, among the segments
        // both have; diff keeps that difference.
        while (index < minLength) {
            diff = strToLong(version1Array[index]) - strToLong(version2Array[index])
            if (diff != 0L) {
                break
            }
            index++
        }
        // When all shared segments match, any non-zero extra segment decides the result, so
        // "1.0.0" equals "1" but "1.0.1" is greater than "1".
        if (diff == 0L){
            var i = index
            while (i < version1Array.size) {
                if (strToLong(version1Array[i]) > 0) {
                    return 1
                }
                i++
            }
            i = index
            while (i < version2Array.size) {
                if (strToLong(version2Array[i]) > 0) {
                    return -1
                }
                i++
            }
            return 0
        }else if (diff > 0){
            return 1
        }else{
            return -1
        }
    }

    /**
     * 字符串转化为长整型，无法转换时返回0
     */
    private fun strToLong(value: String): Long {
        var result: Long = 0
        try {
            result = value.toLong()
        } catch (e: NumberFormatException) {
        }
        return result
    }
}
