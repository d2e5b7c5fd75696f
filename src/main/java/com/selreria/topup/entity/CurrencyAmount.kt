package com.selreria.topup.entity

/**
 * @类介绍：This document is used to display currency related amounts
 *
 */

class CurrencyAmount {

    /**
     * Kotlin code cannot assign these read-only fields; they start null.
     */
    val currency: String? = null
    val currency_amount: String? = null

}
