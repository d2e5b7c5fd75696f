/*
 * A bottom dialog that lets the user choose one of the bank cards passed in, showing each card's
 * formatName in a non-cyclic wheel. The right-hand button changes role with the list. With no
 * cards, it opens the add-card screen. With cards, it confirms: it maps the wheel's currentItem
 * back to a card, hands that card to the optional callback and dismisses. Wheel rows are filled in
 * the same order as cards, which is what lets a wheel position be used directly as a list index.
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
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.dialog.BaseDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.selreria.topup.entity.BankCard
import com.selreria.topup.route.TopUpRouter
import com.scwang.smart.refresh.layout.util.SmartUtil

class BankCardPickerDialogFragment(
    private val cards: List<BankCard>,
    private val callback: ((selCard: BankCard?) -> Unit)? = null
) : BaseDialogFragment() {

    /**
     * The window is sized in onStart, after super.onStart has shown the dialog: full width, 250dp
     * tall, pinned to the bottom of the screen.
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

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.topup_dialog_fragment_bank_card_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<TextView>(R.id.tvCancel).clickWithTrigger {
            dismiss()
        }

        val tvAdd = requireView().findViewById<TextView>(R.id.tvAddCard)

        // An empty list makes confirming meaningless, so the button is relabelled, recoloured and
        // rerouted to the add-card screen instead.
        if (cards.isEmpty()) {
            tvAdd.text = getString(R.string.topup_add_bank_card)
            tvAdd.setTextColor(ResUtils.color(R.color.topup_colorPrimary))
            tvAdd.clickWithTrigger {
                TopUpRouter.routeAddBankCardActivity()
                dismiss()
            }
        } else {
            tvAdd.text = getString(R.string.theme_confirm)
            tvAdd.setTextColor(ResUtils.color(R.color.topup_textColorHighLight))
            tvAdd.clickWithTrigger {
                val sel = requireView().findViewById<WheelView>(R.id.wheelView).run {
                    // An out-of-range position gives null rather than throwing; for example,
                    // currentItem 2 with two cards. The callback therefore receives a nullable
                    // card.
                    if (currentItem in 0 until cards.size) {
                        return@run cards[currentItem]
                    }

                    return@run null
                }

                callback?.invoke(sel)
                dismiss()
            }
        }

        // Runs after the click listeners are attached. This is harmless because the wheel is only
        // read when the user clicks.
        requireView().findViewById<WheelView>(R.id.wheelView).run {
            setCyclic(false)

            val options = mutableListOf<String>()

            // One row per card, in list order, so row i is always cards[i].
            cards.forEach {
                options.add(it.formatName)
            }

            adapter = ArrayWheelAdapter<String>(options)
        }
    }

}
