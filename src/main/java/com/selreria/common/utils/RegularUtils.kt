/*
 * Validates phone numbers and email addresses, and matches() requires the whole string to fit the
 * pattern.
 */
package com.selreria.common.utils

object RegularUtils {
    /**
     * Accepts exactly eleven digits, the first being 1.
     */
    private val phoneRegex = "^[1]([0-9])[0-9]{9}$".toRegex()
    private val emailRegex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*".toRegex()

    fun matchesPhone(phone: String) = phone.matches(phoneRegex)

    fun emailFormat(email: String) = email.matches(emailRegex)
}
