package com.selreria.betting.dialog

import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.bean.VideoLiveRoute
import com.selreria.betting.feature.betmain.itemview.VideoLineItemView
import com.selreria.common.dialog.CommonSelectDialog
import com.selreria.common.interfaces.ItemCallback

class SwitchLineDialog : CommonSelectDialog() {

    /**
     * Reads companion fields, so newInstance must run first; otherwise lateinit access throws
     * UninitializedPropertyAccessException.
     */
    override fun initAdapter(tvTitle: TextView?, selectAdapter: MultiTypeAdapter) {
        tvTitle?.text = title
        selectAdapter.register(VideoLiveRoute::class.java, VideoLineItemView(callback, this))
        selectAdapter.items = listRoutes
    }

    fun showDialog() {
        // tag here resolves to the fragment's own tag, not the companion property
        show(manager, tag)
    }

    /**
     * State lives in the companion, so all instances share it and each newInstance call replaces
     * the previous arguments.
     */
    companion object {
        lateinit var manager: FragmentManager
        lateinit var tag: String
        lateinit var title: String
        lateinit var listRoutes: MutableList<VideoLiveRoute>
        lateinit var callback: ItemCallback<VideoLiveRoute>

        fun newInstance(manager: FragmentManager, title: String, listRoutes: MutableList<VideoLiveRoute>, callback: ItemCallback<VideoLiveRoute>): SwitchLineDialog {
            this.manager = manager
            this.title = title
            this.listRoutes = listRoutes
            this.callback = callback
            return SwitchLineDialog()
        }
    }
}
