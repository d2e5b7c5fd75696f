/*
 * Lets the user choose between the HK and EUROPE handicap types and marks the current choice with
 * a check icon. The shared HandicapLiveData works in both directions: the dialog observes it to
 * draw the marks, and writes to it when a row is tapped before closing. Any other observer of that
 * LiveData therefore also sees the new type.
 */
package com.selreria.betting.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.selreria.betting.R
import com.selreria.betting.enums.HandicapTypeEnum
import com.selreria.betting.livedata.HandicapLiveData
import com.selreria.theme.ui.dialog.BaseAlertDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger

class HandicapTypeDialogFragment : BaseAlertDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Tapping outside or pressing back closes the dialog without changing the type.
        isCancelable = true
        return inflater.inflate(R.layout.betting_dialog_fragment_handicap_type, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment is the lifecycle owner, so the marks are redrawn on each change and updates
        // stop once it is destroyed. A value that is already set is delivered at once, so the
        // check shows as soon as the dialog opens.
        HandicapLiveData.get().observe(this, object : Observer<HandicapTypeEnum> {
            override fun onChanged(hte: HandicapTypeEnum?) {
                // Any value other than HK, including null, marks the EUROPE row instead.
                if (hte == HandicapTypeEnum.HK) {
                    requireView().findViewById<AppCompatTextView>(R.id.tvHKHandicap).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.betting_ic_checked, 0)
                    requireView().findViewById<AppCompatTextView>(R.id.tvEuropeHandicap).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.tvHKHandicap).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    requireView().findViewById<AppCompatTextView>(R.id.tvEuropeHandicap).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.betting_ic_checked, 0)
                }
            }
        })

        requireView().findViewById<AppCompatTextView>(R.id.tvHKHandicap).clickWithTrigger {
            HandicapLiveData.get().value = HandicapTypeEnum.HK
            dismiss()
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvEuropeHandicap).clickWithTrigger {
            HandicapLiveData.get().value = HandicapTypeEnum.EUROPE
            dismiss()
        }
    }
}
