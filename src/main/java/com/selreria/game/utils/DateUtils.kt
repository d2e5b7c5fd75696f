/*
 * Formats second counts as minutes-and-seconds clock text and timestamps or dates as
 * year-month-day text, and parses text into a Date, falling back to the current time.
 */
package com.selreria.game.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {

    private val yyyymmddDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    /**
     * 通过秒长度，格式化为 xx:xx
     */
    fun formatBySeconds(seconds: Long): String {
        return when {
            seconds <= 0 -> "00:00"
            seconds < 60 -> String.format(Locale.ENGLISH, "00:%02d", seconds % 60)
            else -> String.format(Locale.ENGLISH, "%02d:%02d", seconds % 3600 / 60, seconds % 60)
        }
    }

    @JvmStatic
    fun formatYYYYMMDD(timestamp:Long):String{
        return yyyymmddDateFormat.format(timestamp)
    }

    fun formatYYYYMMDD(date:Date):String{
     return  yyyymmddDateFormat.format(date)
    }

    fun str2Date(str: String?, fm: String?): Date {
        var str = str
        var fm = fm
        // Null or empty text, and any parse failure, yield the current time instead of null.
        if (str == null || str.isEmpty()) return Date()
        if (fm == null || fm.isEmpty()) fm = "yyyy-MM-dd"
        val date = Date()
        try {
            val sdf = SimpleDateFormat(fm)
            return sdf.parse(str)
        } catch (e: Exception) {

            e.printStackTrace()
        }
        return date
    }

}
