/*
 * Shows one video line choice as a checkable row with the route's name and checked state. Tapping
 * the row passes the route and its dialog to the callback, if one is set.
 */
package com.selreria.betting.feature.betmain.itemview

import android.view.View
import android.widget.CheckBox
import androidx.fragment.app.DialogFragment
import com.selreria.betting.bean.VideoLiveRoute
import com.selreria.common.dialog.CommonSelectItemView
import com.selreria.common.interfaces.ItemCallback
import com.selreria.theme.ui.widgets.clickWithTrigger

class VideoLineItemView(
    private val callback: ItemCallback<VideoLiveRoute>? = null,
    private val dialog: DialogFragment
) :
    CommonSelectItemView<VideoLiveRoute>() {
    override fun bindData(itemView: View, itemName: CheckBox, item: VideoLiveRoute) {
        itemName.text = item.name
        itemName.isChecked = item.isChecked
        itemView.clickWithTrigger {
            // With no callback the tap does nothing; the dialog goes along with the route to the
            // receiver.
            callback?.onItemSelect(item, dialog)
        }
    }

}
