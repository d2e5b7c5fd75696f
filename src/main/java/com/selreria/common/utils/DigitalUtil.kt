/*
 * Checks and formats numeric strings used as odds. isNumber accepts integer or decimal text,
 * formatOdd truncates positive values to at most two decimal places, and compareOdd reports
 * whether a value went up or down. Text that cannot be parsed becomes an empty string when
 * formatted and 0.0 when compared.
 */
package com.selreria.common.utils

import android.util.Log
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object DigitalUtil {
    /*是否可转数字*/
    fun isNumber(value: String): Boolean {
        return (isInteger(value) || isDouble(value))
    }

    private fun isInteger(value: String): Boolean {
        return try {
            value.toInt()
            true
        } catch (e: NumberFormatException) {
            false
        }
    }

    private fun isDouble(value: String): Boolean {
        return try {
            value.toDouble()
            // Text counts as a double only if it also contains a dot, so "1e5" parses but is
            // rejected; plain integers are handled by isInteger.
            value.contains(".")
        } catch (e: NumberFormatException) {
            false
        }
    }

    /*格式化赔率*/
    fun formatOdd(value: String): String {
        Log.d("formatOddtt", "value=" + value)
        // The pattern "#0.##" with English symbols always uses a dot as the separator and drops
        // trailing zeros, and FLOOR rounds down; for example, "1.999" gives "1.99" and "2.50"
        // gives "2.5".
        val df =  DecimalFormat("#0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
        df.setRoundingMode(RoundingMode.FLOOR) //向下取整
        var pl =""
        // Zero, negative or non-numeric input returns an empty string.
        if (isNumber(value) && value.toFloat() > 0) {
            Log.d("formatOddtt", "format=" + df.format(value.toDouble()))
            pl = df.format(value.toDouble())
        }
        return pl
    }
    private fun strToLong(value: String): Long {
        return try {
            value.toLong()
        } catch (e: NumberFormatException) {
            0L
        }
    }

    private fun strToDouble(value: String): Double {
        return try {
            value.toDouble()
        } catch (e: NumberFormatException) {
            0.0
        }
    }
    /*对比赔率*/
    fun compareOdd(old: String, new: String):Int{
        LogUtils.d("compareOdd-oldStr=${old}---newStr=$new")
        var oldF = strToDouble(old)
        var newF = strToDouble(new)
        LogUtils.d("compareOdd-oldF=${oldF}---newF=$newF")
        
        if (oldF > newF){
            return -1//跌
        }else if (oldF < newF){
            return 1//涨
        }else{
            return 0//不变
        }
    }
   
}
