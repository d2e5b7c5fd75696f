/*
 * Formats epoch milliseconds as date and minute using default locale and time zone.
 */
package com.selreria.cssdk.utils

import java.text.SimpleDateFormat

object DateUtils {
    fun formatMsgTime(timestamp: Long): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd   HH:mm")
        return formatter.format(timestamp)
    }
}
