/*
 * Narrows the date picker from DatePicketDialog to year and month. The callbacks go straight to
 * that parent, and only the view setup changes.
 */
package com.selreria.theme.ui.dialog

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import com.selreria.theme.R
import java.util.Calendar

open class YMDatePicketDialog constructor(
    negativeOnClick: ((DialogFragment) -> Unit)? = null,
    positiveOnClick: ((Calendar) -> Unit)? = null
) : DatePicketDialog(
    negativeOnClick,
    positiveOnClick
) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hide the system day spinner so only year and month can be picked
        val resId =
            Resources.getSystem().getIdentifier("day", "id", "android")
        // getIdentifier returns 0 when the platform has no such id, and the safe call skips hiding
        // when the picker's layout holds no view with that id.
        if (resId != 0) {
            requireView().findViewById<DatePicker>(R.id.datePicker).findViewById<View>(resId)?.visibility =
                View.GONE
        }
    }
}
