/*
 * A bottom dialog that lets the user pick an issuing bank from the list given at construction,
 * shown in a non-cyclic wheel. Cancel simply dismisses. Confirm reads the wheel position, converts
 * it back to an IssuingBank and passes it to the callback. Unlike the card picker, the callback
 * takes a non-null bank, so it is skipped when no valid row is selected. The dialog is dismissed
 * in every case.
 */
package com.selreria.topup.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.selreria.theme.ui.dialog.BaseDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.selreria.topup.entity.IssuingBank
import com.scwang.smart.refresh.layout.util.SmartUtil

class BankPickerDialogFragment(
    private val option: List<IssuingBank>,
    private val callback: ((selBank: IssuingBank) -> Unit)?
) : BaseDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.topup_dialog_fragment_bank_picker, container, false)
    }

    /**
     * The window is sized only after super.onStart has shown the dialog: full width, 250dp high,
     * at the bottom.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            setGravity(Gravity.BOTTOM)
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                SmartUtil.dp2px(250f)
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<TextView>(R.id.tvCancel).clickWithTrigger {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvConfirm).clickWithTrigger {
            val sel = requireView().findViewById<WheelView>(R.id.wheelView).run {
                // The range check guards against an empty list or a stale position. In either case
                // sel is null and no callback is made.
                if (currentItem in 0 until option.size) {
                    return@run option[currentItem]
                }

                return@run null
            }

            // Calls back only for a real bank, but the dismiss below still runs either way.
            sel?.let {
                callback?.invoke(it)
            }
            dismiss()
        }

        requireView().findViewById<WheelView>(R.id.wheelView).run {
            setCyclic(false)

            val options = mutableListOf<String>()

            if (option.isNotEmpty()) {
                option.forEach {
                    // A bank with a null name still gets a blank row, so the row positions keep
                    // matching the indices in option.
                    options.add(it.name ?: "")
                }
            }

            adapter = ArrayWheelAdapter<String>(options)
        }
    }
}
