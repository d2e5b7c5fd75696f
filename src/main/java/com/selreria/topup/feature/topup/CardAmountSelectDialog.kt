/*
 * A face-value picker dialog. newInstance puts the current value and the option list into the
 * fragment arguments and keeps the callback in a field. initAdapter then titles the dialog,
 * registers a delegate for String rows and fills the adapter from those arguments. A row is
 * checked when it equals the current value, and tapping any row dismisses the dialog and passes
 * that row's string to the callback.
 */
package com.selreria.topup.feature.topup

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.dialog.CommonSelectDialog
import com.selreria.common.dialog.CommonSelectItemView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R

class CardAmountSelectDialog : CommonSelectDialog() {

    companion object {
        fun newInstance(
            currentMoney: String,
            amountList: java.util.ArrayList<String>?,
            callBack: (currentMoney: String) -> Unit
        ): CardAmountSelectDialog {
            val dialog = CardAmountSelectDialog()
            val bundle = Bundle()
            bundle.putString("currentMoney", currentMoney)
            bundle.putStringArrayList("amountList", amountList)
            dialog.arguments = bundle
            // The callback is set on the instance rather than in the Bundle, so initAdapter reads
            // it from mCallBack when it builds the delegate.
            dialog.mCallBack = callBack
            return dialog
        }
    }

    private var mCallBack: ((currentMoney: String) -> Unit)? = null

    override fun initAdapter(tvTitle: TextView?, selectAdapter: MultiTypeAdapter) {
        tvTitle?.text = getString(R.string.topup_select_face_value)
        selectAdapter.register(
            String::class.java,
            CardAmountViewDelegate(
                arguments?.getString("currentMoney"),
                this as DialogFragment,
                mCallBack
            )
        )
        // A missing or null list gives an empty adapter, so the dialog shows only its title.
        selectAdapter.items =
            arguments?.getStringArrayList("amountList") ?: emptyList()
    }

    class CardAmountViewDelegate(
        private var currentMoney: String?,
        private val dialog: DialogFragment?,
        private val callBack: ((currentMoney: String) -> Unit)?
    ) : CommonSelectItemView<String>() {
        override fun bindData(itemView: View, itemName: CheckBox, item: String) {
            itemName.text = item
            // Plain string equality decides the check. With currentMoney "50" and items ["10",
            // "50"], only the second row is checked, and a null currentMoney checks none.
            itemName.isChecked = (currentMoney == item)
            itemView.clickWithTrigger {
                // The dialog is dismissed first, and only then is the chosen value handed to the
                // callback.
                dialog?.dismiss()
                callBack?.invoke(item)
            }
        }
    }
}
