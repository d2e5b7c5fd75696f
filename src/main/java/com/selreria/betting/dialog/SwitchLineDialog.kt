/*
 * Lets the user pick one video live route from a list, reusing CommonSelectDialog's title and list
 * layout. newInstance stores the fragment manager, title, routes and callback in fields.
 * showDialog then shows the dialog through that stored manager. initAdapter binds the title and
 * renders each route row through VideoLineItemView with the callback.
 */
package com.selreria.betting.dialog

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.bean.VideoLiveRoute
import com.selreria.betting.feature.betmain.itemview.VideoLineItemView
import com.selreria.common.dialog.CommonSelectDialog
import com.selreria.common.interfaces.ItemCallback

class SwitchLineDialog : CommonSelectDialog() {

    /**
     * This is set only by newInstance, and showDialog needs it to be non-null.
     */
    private var manager: FragmentManager? = null
    private var title = ""
    private var listRoutes = mutableListOf<VideoLiveRoute>()
    private var callback: ItemCallback<VideoLiveRoute>? = null

    /**
     * The lines and the callback can't be kept in a Bundle, so a picker the system rebuilds
     * without them closes itself.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (callback == null) dismissAllowingStateLoss()
    }

    override fun initAdapter(tvTitle: TextView?, selectAdapter: MultiTypeAdapter) {
        tvTitle?.text = title
        // The row view receives both the callback and this dialog.
        selectAdapter.register(VideoLiveRoute::class.java, VideoLineItemView(callback, this))
        // The adapter shows the same list object that was passed to newInstance.
        selectAdapter.items = listRoutes
    }

    fun showDialog() {
        show(manager!!, tag)
    }

    companion object {
        fun newInstance(manager: FragmentManager, title: String, listRoutes: MutableList<VideoLiveRoute>, callback: ItemCallback<VideoLiveRoute>): SwitchLineDialog {
            return SwitchLineDialog().also {
                it.manager = manager
                it.title = title
                it.listRoutes = listRoutes
                it.callback = callback
            }
        }
    }
}
