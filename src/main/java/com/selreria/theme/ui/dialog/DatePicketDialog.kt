/*
 * Shows a date picker dialog that starts at today's date and hands the chosen date to a callback
 * when the positive button is pressed; the negative button closes it and then calls an optional
 * callback.
 */
package com.selreria.theme.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.selreria.theme.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import java.util.Calendar

open class DatePicketDialog(
    protected val negativeOnClick: ((DialogFragment) -> Unit)? = null,
    protected val positiveOnClick: ((calendar: Calendar) -> Unit)? = null
) : BaseAlertDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.theme_dialog_date_picket, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // One Calendar is shared by the picker listener and the positive button, so the button
        // always reads the latest choice; its time-of-day fields keep the moment the view was
        // created.
        val calendar = Calendar.getInstance()

        // Calendar.MONTH and DatePicker months are both zero-based, so the values pass straight
        // through.
        requireView().findViewById<DatePicker>(R.id.datePicker).init(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DATE)
        ) { _, year, monthOfYear, dayOfMonth -> calendar.set(year, monthOfYear, dayOfMonth) }

        requireView().findViewById<TextView>(R.id.tvNegative).clickWithTrigger {
            dismiss()
            negativeOnClick?.invoke(this)
        }
        // Both buttons dismiss before calling back, so callbacks run while the dialog is already
        // closing.
        requireView().findViewById<TextView>(R.id.tvPositive).clickWithTrigger {
            dismiss()
            positiveOnClick?.invoke(calendar)
        }
    }
}
