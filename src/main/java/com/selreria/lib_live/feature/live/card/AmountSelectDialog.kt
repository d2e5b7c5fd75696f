/*
 * Shows a titled list of amounts in a select dialog. newInstance stores the fragment manager,
 * title, items and callback in companion fields. initAdapter reads those fields to set the title,
 * register AmountItemView and fill the list, and showDialog shows the dialog through the stored
 * manager. newInstance must run before either of these. The fields are shared by every instance,
 * so a later call replaces the values for all of them.
 */
package com.selreria.lib_live.feature.live.card

import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.dialog.CommonSelectDialog
import com.selreria.common.interfaces.ItemCallback
import com.selreria.lib_live.feature.live.bean.AmountBean

class AmountSelectDialog :  CommonSelectDialog() {

    companion object {
        lateinit var manager: FragmentManager
        lateinit var title: String
        lateinit var listRoutes: List<AmountBean>
        lateinit var tag: String
        lateinit var callback: ItemCallback<AmountBean>

        fun newInstance(
            manager: FragmentManager,
            title: String,
            listRoutes: List<AmountBean>,
            callback: ItemCallback<AmountBean>
        ): AmountSelectDialog {
            this.manager = manager
            this.title = title
            this.listRoutes = listRoutes
            this.callback = callback
            return AmountSelectDialog()
        }
    }
    override fun initAdapter(tvTitle: TextView?, selectAdapter: MultiTypeAdapter) {
        tvTitle?.text = title
        selectAdapter.register(AmountBean::class.java, AmountItemView(callback,this))
        selectAdapter.items = listRoutes
    }

    fun showDialog(){
        show(manager, tag)
    }
}
