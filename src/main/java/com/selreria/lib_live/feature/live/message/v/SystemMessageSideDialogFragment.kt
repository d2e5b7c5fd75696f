/*
 * Side sheet that reuses the conversation sheet's layout, with the system message string as its
 * title. Its arrow dismisses it, and its container holds a SystemMessageFragment.
 */
package com.selreria.lib_live.feature.live.message.v

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.data.entitys.live.Card
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.message.v.viewdelegate.DialogueMessageItemViewDelegate
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger

class SystemMessageSideDialogFragment : BaseSideSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Shares the conversation sheet's layout, so it uses the same tvTitle, ivArrow and
        // container ids looked up below.
        return inflater.inflate(R.layout.lib_live_dialog_fragment_dialogue_message, container, false)
    }

    val adapter= MultiTypeAdapter()

    init {
        adapter.register(Card::class.java, DialogueMessageItemViewDelegate())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.lib_live_sys_msg)
        requireView().findViewById<ImageView>(R.id.ivArrow).clickWithTrigger { dismiss() }

        // Runs on first creation only. After a rebuild, savedInstanceState is non-null and the
        // child manager restores the list it had, so adding it again would put a second list in
        // the container.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().add(R.id.container, SystemMessageFragment()).commit()
        }
    }
}
