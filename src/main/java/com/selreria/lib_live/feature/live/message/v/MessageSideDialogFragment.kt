/*
 * Side sheet that lists message users. A tap opens a further sheet on this sheet's child manager:
 * the system message sheet for a user with an empty show id, and that user's conversation sheet
 * otherwise. The list keeps its tap callback only in memory. So the callback is built anew on each
 * view creation and either handed to the restored list or passed to a newly added one.
 */
package com.selreria.lib_live.feature.live.message.v

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.selreria.common.data.entitys.user.User
import com.selreria.lib_live.R
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment

class MessageSideDialogFragment : BaseSideSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.lib_live_dialog_fragment_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val onItemClick = { user: User, position: Int ->
            // an empty show id marks the system message entry
            if (user.show_id.isEmpty()) {
                // Both sheets are shown through childFragmentManager, so they belong to this sheet
                // and go away with it.
                SystemMessageSideDialogFragment().show(childFragmentManager,"SystemMessageSideDialogFragment")
            } else {
                DialogueMessageSideDialogFragment.newInstance(user).show(childFragmentManager,"DialogueMessageSideDialogFragment")
            }
        }
        // Rebuilt, the manager restores the list, which takes its click again.
        val restored = childFragmentManager.findFragmentById(R.id.container) as MessageFragment?
        if (restored != null) restored.onItemClick = onItemClick
        else childFragmentManager.beginTransaction().add(R.id.container, MessageFragment(onItemClick = onItemClick)).commit()
    }

    companion object {
        fun newInstance() = MessageSideDialogFragment()
    }
}
