package com.selreria.lib_live.feature.live.card

import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.data.entitys.live.LiveContact
import com.selreria.common.dialog.CommonSelectDialog
import com.selreria.common.interfaces.ItemCallback

class ContactSelectDialog : CommonSelectDialog() {
    companion object{
        /**
         * These values live in the companion, so every instance shares them; each newInstance call
         * replaces them, and initAdapter reads whatever was set last.
         */
        lateinit var listRoutes: List<LiveContact>
        lateinit var manager: FragmentManager
        lateinit var title: String
        lateinit var tag: String
        lateinit var callback: ItemCallback<LiveContact>

        fun newInstance(
            manager: FragmentManager,
            title: String,
            listRoutes: List<LiveContact>,
            callback: ItemCallback<LiveContact>
        ): ContactSelectDialog {
            this.manager = manager
            this.title = title
            this.listRoutes = listRoutes
            this.callback = callback
            return ContactSelectDialog()
        }
    }

    override fun initAdapter(tvTitle: TextView?, selectAdapter: MultiTypeAdapter) {
        tvTitle?.text = title
        selectAdapter.register(ContactItemView(callback,this))
        selectAdapter.items = listRoutes
    }

    fun showDialog() {
        // newInstance never assigns tag, so it must be set before this call or reading the
        // lateinit property throws.
        show(manager,tag)
    }

}
