/*
 * String and byte-array helpers for hashing to uppercase hex, reformatting date text for display,
 * splitting URLs into base and query parameters, and parsing numbers leniently with zero as the
 * fallback.
 */
package com.selreria.common.extension

import java.security.MessageDigest

fun String.md5(): String {
    return MessageDigest
        .getInstance("MD5")
        .digest(this.toByteArray())
        .hex()
}

/**
 * Each byte becomes two uppercase hex digits, so an MD5 digest yields 32 characters.
 */
fun ByteArray.hex(): String = joinToString(separator = "") { "%02X".format(it) }

fun String.uiDate(): String {
    return if (this.length>5){
        // Drops the first five characters and stops at index 16, so "yyyy-MM-dd HH:mm:ss" text
        // becomes "MM/dd HH:mm".
        this.substring(5 , minOf(16, this.length)).replace("-", "/")
    }else{
        this.replace("-", "/")
    }
}

/**
 * 获取不带参数的 url
 */
fun String.getUrl(): String{
    return if (this.contains("?")){
        this.split("?")[0]
    }else{
        this
    }
}

/**
 * 获取 url 中的参数
 */
fun String.getUrlParams(): Map<String,String>{
    val paramMap = mutableMapOf<String,String>()
    val params = if (this.contains("?")){
        // Only text between the first and second "?" is read; without "?" the whole string is
        // parsed as the query.
        this.split("?")[1]
    }else{
        this
    }
    params.split(Regex("&")).forEach {
        if (it.contains("=")){
            val key = it.split(Regex("="))[0].trim()
            // The limit of 2 keeps any "=" inside the value; a repeated key keeps its last value.
            val value = it.split(Regex("="), 2)[1].trim()
            paramMap[key] = value
        }
    }

    return paramMap
}


/**
 * 字符转化成int
 */
fun String.strToInt(): Int {
     // Blank or non-numeric text yields 0, indistinguishable from a real "0".
     return try {
        this.toInt()
    } catch (e: NumberFormatException) {
        0
    }
}


/**
 * 字符转化成float
 */
fun String.strToFloat(): Float {
     return try {
        this.toFloat()
    } catch (e: NumberFormatException) {
        0F
    }
}

fun String.strToDouble(): Double {
    return try {
        this.toDouble()
    } catch (e: NumberFormatException) {
        0.0
    }
}


fun String.strToLong(): Long {
    return try {
        this.toLong()
    } catch (e: NumberFormatException) {
        0L
    }
}
