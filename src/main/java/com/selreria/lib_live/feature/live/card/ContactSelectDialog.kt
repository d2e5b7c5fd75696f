package com.selreria.lib_live.feature.live.card

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.data.entitys.live.LiveContact
import com.selreria.common.dialog.CommonSelectDialog
import com.selreria.common.interfaces.ItemCallback

class ContactSelectDialog : CommonSelectDialog() {
    /**
     * Each dialog holds the values its newInstance call gave it; a dialog the system rebuilds has
     * none of them.
     */
    private var listRoutes: List<LiveContact> = emptyList()
    private lateinit var manager: FragmentManager
    private var title: String = ""
    private var callback: ItemCallback<LiveContact>? = null

    companion object{
        lateinit var tag: String

        fun newInstance(
            manager: FragmentManager,
            title: String,
            listRoutes: List<LiveContact>,
            callback: ItemCallback<LiveContact>
        ): ContactSelectDialog = ContactSelectDialog().also {
            it.manager = manager
            it.title = title
            it.listRoutes = listRoutes
            it.callback = callback
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system, the picker has lost its contacts and whom to tell the choice.
        if (callback == null) dismissAllowingStateLoss()
    }

    override fun initAdapter(tvTitle: TextView?, selectAdapter: MultiTypeAdapter) {
        tvTitle?.text = title
        selectAdapter.register(ContactItemView(callback,this))
        selectAdapter.items = listRoutes
    }

    fun showDialog() {
        show(manager,tag)
    }

}
