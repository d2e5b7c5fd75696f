package com.selreria.game.itemview.bet.result

import android.icu.util.Calendar
import android.icu.util.ChineseCalendar
import java.util.Date

/**
 * Lunar (Chinese calendar) year of a date: the Gregorian year from the lunar new year on, the
 * year before until then.
 */
object LauarUtil {
    // ChineseCalendar counts extended years from 2637 BC, so extended year 4661 is lunar year 2024.
    private const val EXTENDED_YEAR_OFFSET = 2637

    fun getLunarYear(date: Date): Int {
        val calendar = ChineseCalendar()
        calendar.time = date
        return calendar.get(Calendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET
    }
}
