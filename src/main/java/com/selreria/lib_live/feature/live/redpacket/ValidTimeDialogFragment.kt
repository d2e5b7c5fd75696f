/*
 * Shows a side sheet with a wheel of valid times in minutes and hands the chosen value back
 * through a callback given at construction. Confirm passes the selected minutes to the callback
 * and closes the sheet, while cancel only closes it.
 */
package com.selreria.lib_live.feature.live.redpacket

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.lib_live_dialog_fragment_valid_time.view.*

class ValidTimeDialogFragment() : BaseSideSheetDialogFragment() {
    private var callback: ((time: Int) -> Unit)? = null

    constructor(callback: (time: Int) -> Unit) : this() {
        this.callback = callback
    }

    // Gives 5, 10, 15, 20, 25 and 30; optionNameList is built in the same order, so a wheel index
    // maps straight back to minutes.
    private val optionList: List<Int> = (1..6).map { it * 5 }
    private val optionNameList: List<String> = optionList.map { ResUtils.string(R.string.lib_live_num_minute, it.toString()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system, the picker has lost whom to tell the choice.
        if (callback == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.lib_live_dialog_fragment_valid_time, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().tvCancel.clickWithTrigger {
            dismiss()
        }

        requireView().tvConfirm.clickWithTrigger {
            // The wheel's current index reads the minute value from optionList, which relies on
            // both lists sharing order and length.
            callback?.invoke(optionList[requireView().wheelView.currentItem])
            dismiss()
        }

        // Not cyclic, so the wheel stops at 5 and 30 minutes instead of wrapping.
        requireView().wheelView.isCyclic = false
        requireView().wheelView.adapter = ArrayWheelAdapter(optionNameList)
    }
}
