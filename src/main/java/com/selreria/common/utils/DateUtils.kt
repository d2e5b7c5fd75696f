/*
 * Formats timestamps and second counts for display. Dates go through a new SimpleDateFormat in the
 * default locale on every call. Durations are split into hours, minutes and seconds, each padded
 * to two digits.
 */
package com.selreria.common.utils

import com.selreria.common.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {

    /**
     * date is in epoch milliseconds and is shown in the default time zone.
     */
    fun date2String(date: Long): String {
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(date))
    }

    fun date2String(date: Date): String {
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
    }

    fun date2String2(date: Date): String {
        return SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(date)
    }

    /**
     * Returns the day of the month as a number, for example 5 for the 5th; it is null only if the
     * formatted text is not a plain integer.
     */
    fun date2StringDay(date: Long): Int? {
        return SimpleDateFormat("dd", Locale.getDefault()).format(Date(date)).toIntOrNull()
    }

    /**
     * Example: 3725 seconds gives 1 hour with 125 left over, then 2 minutes and 5 seconds, so
     * "01:02:05". Hours are not capped at 24.
     */
    fun secToTime(tempTime: Long): String {
        var tempTime = tempTime
        val second: Long
        val minute: Long
        val hour: Long
        if (tempTime >= 3600) {
            hour = tempTime / 3600
            tempTime %= 3600
        } else {
            hour = 0
        }
        if (tempTime >= 60) {
            minute = tempTime / 60
            tempTime %= 60
        } else {
            minute = 0
        }
        if (tempTime < 60) {
            second = tempTime
        } else {
            second = 0
        }
        return timeFormat(hour) + ":" + timeFormat(minute) + ":" + timeFormat(second)
    }

    /**
     * Splits the seconds the same way as secToTime but shows only hours and minutes, with unit
     * strings from resources; leftover seconds are dropped. For example, 3725 gives "01", the hour
     * text, "02" and the minute text.
     */
    fun secToTimeCN(tempTime: Long): String {
        var tempTime = tempTime
        val second: Long
        val minute: Long
        val hour: Long
        if (tempTime >= 3600) {
            hour = tempTime / 3600
            tempTime %= 3600
        } else {
            hour = 0
        }
        if (tempTime >= 60) {
            minute = tempTime / 60
            tempTime %= 60
        } else {
            minute = 0
        }
        if (tempTime < 60) {
            second = tempTime
        } else {
            second = 0
        }
        return (timeFormat(hour) + ResUtils.string(R.string.common_hour)
                + timeFormat(minute) + ResUtils.string(R.string.common_minute))
    }

    /**
     * Minutes are not capped at 60; for example, 3725 seconds gives "62:05".
     */
    fun secToTimeMS(tempTime: Long): String {
        var tempTime = tempTime
        val second: Long
        val minute: Long
        if (tempTime >= 60) {
            minute = tempTime / 60
            tempTime %= 60
        } else {
            minute = 0
        }
        if (tempTime < 60) {
            second = tempTime
        } else {
            second = 0
        }
        return timeFormat(minute) + ":" + timeFormat(second)
    }

    /**
     * Values from 0 to 9 get a leading zero; all other values, including negatives and values
     * above 99, are printed as they are.
     */
    private fun timeFormat(num: Long): String {
        return if (0L <= num && 9  >= num) {
            "0$num"
        } else {
            num.toString() + ""
        }
    }

}
