/*
 * Binds a LiveContact to a checkable row of a CommonSelectItemView. The checkbox label joins the
 * name and value with a space, and its checked state mirrors item.isChecked. Clicking the row
 * passes the item and the owning dialog to the optional callback.
 */
package com.selreria.lib_live.feature.live.card

import android.view.View
import android.widget.CheckBox
import androidx.fragment.app.DialogFragment
import com.selreria.common.data.entitys.live.LiveContact
import com.selreria.common.dialog.CommonSelectItemView
import com.selreria.common.interfaces.ItemCallback
import com.selreria.theme.ui.widgets.clickWithTrigger

class ContactItemView (private val callback: ItemCallback<LiveContact>? = null,
                       private val dialog: DialogFragment
): CommonSelectItemView<LiveContact>(){
    override fun bindData(itemView: View, itemName: CheckBox, item: LiveContact) {
        itemName.text = item.name + " " + item.value
        itemName.isChecked = item.isChecked
        itemView.clickWithTrigger {
            callback?.onItemSelect(item, dialog)
        }
    }
}
