/*
 * A side sheet offers two sex choices. A tap closes the sheet and sends code 1 for tvMan or 2 for
 * tvWoman to the edit-info view model. Because that view model is scoped to the host activity, the
 * edit screen observes the change.
 */
package com.selreria.main.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.activityViewModels
import com.selreria.main.R
import com.selreria.main.feature.user.edit.EditInfoViewModel
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger

class ChangeSexDialogFragment : BaseSideSheetDialogFragment() {

    /**
     * activityViewModels returns the instance owned by the host activity, shared with its other
     * fragments, rather than a new one for this sheet.
     */
    private val viewModel: EditInfoViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.main_dialog_fragment_change_sex, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireView returns the layout inflated in onCreateView, which is attached by the time
        // this callback runs.
        requireView().findViewById<AppCompatTextView>(R.id.tvMan).clickWithTrigger {
            dismiss()
            viewModel?.updateSex(1)
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvWoman).clickWithTrigger {
            dismiss()
            viewModel?.updateSex(2)
        }
    }

}
