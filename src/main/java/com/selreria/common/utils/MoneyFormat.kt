/*
 * Formats money amounts with English symbols, so separators do not change with the device locale.
 * Null or non-numeric input falls back to zero text. formatKM and formatKMLong shorten large
 * values with k and m suffixes, truncating rather than rounding.
 */
package com.selreria.common.utils

import android.text.Html

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object MoneyFormat {

    fun format(money: String?): String {
        // Non-numeric strings become null and so format as "0.00".
        return format(money?.toDoubleOrNull())
    }

    fun format(money: Double?): String {
        var dec = "0.00"
        try {
            // 1234.5 gives "1,234.50"; formatting null throws IllegalArgumentException, which is
            // caught and leaves "0.00".
            dec = DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
                .format(money)
        } catch (e: Exception) {
        }
        return dec
    }

    fun formatKM(money: Double?) : String {
        var dec = "0.00"
        try {
            val df = DecimalFormat("##0.#", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
            df.roundingMode = RoundingMode.FLOOR
            if (money == null) return dec
            // Values at or above 1,000,000 get m and values at or above 10,000 get k, with one
            // floored decimal and a trailing .0 dropped. So 1,234,567 gives "1.2m", 12,345 gives
            // "12.3k", 20,000 gives "20k" and 9,999.999 gives "9999.99".
            dec =
                if (money >= 1000000) "${df.format(money / 1000000)}m"
                else if (money >= 10000) "${df.format(money / 1000)}k"
                else {
                    val df = DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
                    df.roundingMode = RoundingMode.FLOOR
                    df.format(money)
                }
        } catch (e: Exception) {
        }
        return dec
    }

    fun formatKMLong(money: Long?) : String {
        var dec = "0"
        try {
            val df = DecimalFormat("##0.#", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
            df.roundingMode = RoundingMode.FLOOR
            if (money == null) return dec
            // Dividing by doubles keeps the fraction, so 12,345 gives "12.3k"; values below 10,000
            // are shown whole, with no grouping.
            dec =
                if (money >= 1000000) "${df.format(money / 1000000.0)}m"
                else if (money >= 10000) "${df.format(money / 1000.0)}k"
                else {
                    val df = DecimalFormat("##0", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
                    df.roundingMode = RoundingMode.FLOOR
                    df.format(money)
                }
        } catch (e: Exception) {
        }
        return dec
    }

    fun formatInt(money: String?): String {
        var dec = "0"
        try {
            // 1234567.8 gives "1,234,568" under the default half-even rounding; null input throws
            // and leaves "0".
            dec = DecimalFormat(",###,##0", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
                .format(money?.toDoubleOrNull())
        } catch (e: Exception) {
        }
        return dec
    }

    fun formatYuan(money: String?): String {
        return formatYuan(money?.toDoubleOrNull())
    }

    fun formatYuan(money: Double?): String {
        // The &yen; entity is decoded to the yen sign, which then prefixes the two-decimal format.
        val html = Html.fromHtml("&yen;").toString()
        return html + format(money)
    }

}
