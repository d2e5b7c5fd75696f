/*
 * Formats a Double, or a numeric string, as a plain two-decimal string; a null or unparseable
 * input yields "0.00".
 */
package com.selreria.common.utils

import java.math.BigDecimal
import java.math.RoundingMode

object NumberFormat {

    fun formatDouble(d: Double?): String {
        if (d == null) return "0.00"
        // BigDecimal(d) keeps the exact binary value, so 2.675 (stored slightly below) rounds
        // HALF_UP to 2.67.
        val bg = BigDecimal(d).setScale(2, RoundingMode.HALF_UP)
        return bg.toPlainString()
    }

    fun formatDouble(doubleStr: String?): String {
        if (doubleStr == null) return "0.00"
        val d = doubleStr.toDoubleOrNull()
        return formatDouble(d)
    }

}
