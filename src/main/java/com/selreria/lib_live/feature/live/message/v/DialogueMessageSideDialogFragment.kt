/*
 * Side sheet for one user's conversation. The user travels as a Parcelable argument, its nickname
 * becomes the title and the arrow dismisses the sheet. The messages themselves come from a
 * DialogueMessageFragment for the user's show id, nested in the container view. That child is
 * added only when the child manager holds none, so a rebuilt sheet keeps its restored list and
 * does not stack a second one.
 */
package com.selreria.lib_live.feature.live.message.v

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf

import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.data.entitys.live.Card
import com.selreria.common.data.entitys.user.User
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.message.v.viewdelegate.DialogueMessageItemViewDelegate
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger

class DialogueMessageSideDialogFragment() : BaseSideSheetDialogFragment() {

    constructor(user: User) : this() {
        arguments = bundleOf("arg_user" to user)
    }

    /**
     * Read from the arguments each time, so a rebuilt sheet still has its user. It throws when the
     * sheet was made through the no-arg constructor without one.
     */
    private val user get() = requireArguments().getParcelable<User>("arg_user")!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.lib_live_dialog_fragment_dialogue_message, container, false)
    }

    val adapter= MultiTypeAdapter()

    init {
        adapter.register(Card::class.java, DialogueMessageItemViewDelegate())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tvTitle).text = user.nickname
        requireView().findViewById<ImageView>(R.id.ivArrow).clickWithTrigger { dismiss() }

        // The child list loads messages for this user's show id into the container view; rebuilt,
        // the manager restores the one it had.
        if (childFragmentManager.findFragmentById(R.id.container) == null) {
            childFragmentManager.beginTransaction().add(R.id.container,DialogueMessageFragment(user.show_id)).commit()
        }
    }

    companion object {
        /**
         * Goes through the user constructor, so the argument bundle is always set.
         */
        fun newInstance(user: User) = DialogueMessageSideDialogFragment(user)
    }
}
