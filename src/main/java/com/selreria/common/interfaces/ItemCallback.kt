/*
 * Delivers a possibly null selected item together with the DialogFragment it was chosen in.
 */
package com.selreria.common.interfaces

import androidx.fragment.app.DialogFragment

interface ItemCallback<T> {
    fun onItemSelect(item: T?, dialog: DialogFragment)
}
