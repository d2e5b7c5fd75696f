/*
 * Notified with true or false as the soft keyboard becomes visible or hidden.
 */
package com.selreria.common.interfaces

interface OnSoftInputListener {
    fun onSoftInputChanged(visible: Boolean)
}
