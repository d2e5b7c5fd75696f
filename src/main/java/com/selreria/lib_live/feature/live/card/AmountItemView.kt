/*
 * Binds an AmountBean to a checkbox row in a select list by showing its cost and checked state,
 * and reports row clicks, along with the hosting dialog, to the callback.
 */
package com.selreria.lib_live.feature.live.card

import android.view.View
import android.widget.CheckBox
import androidx.fragment.app.DialogFragment
import com.selreria.common.dialog.CommonSelectItemView
import com.selreria.common.interfaces.ItemCallback
import com.selreria.lib_live.feature.live.bean.AmountBean
import com.selreria.theme.ui.widgets.clickWithTrigger

class AmountItemView(private val callback: ItemCallback<AmountBean>? = null, private val dialog: DialogFragment) :
    CommonSelectItemView<AmountBean>() {
    override fun bindData(itemView: View, itemName: CheckBox, item: AmountBean) {
        itemName.text = item.cost
        itemName.isChecked = item.isChecked
        // With a null callback, row clicks have no effect.
        itemView.clickWithTrigger {
            callback?.onItemSelect(item, dialog)
        }
    }
}
