/*
 * Asks a viewer whether to leave the live room, offering either a plain exit or follow-then-exit
 * for the anchor. The view model is fetched with the parent fragment as its owner, so this dialog
 * shares that fragment's room state. Both exit paths post a "callback" result carrying finish=true
 * and then dismiss. A listener registered under that key on the same fragment manager receives the
 * result. Follow-and-exit waits for the view model's follow callback before doing either.
 */
package com.selreria.lib_live.feature.live.room

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import com.selreria.common.image.ImageLoader
import com.selreria.common.utils.Toaster
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel
import com.selreria.theme.ui.dialog.BaseDialogFragment
import com.selreria.theme.ui.widgets.NormalNegativeRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger

class ExitLivePromptDialogFragment : BaseDialogFragment() {

    /**
     * requireParentFragment throws if this dialog was not added through a fragment's child
     * manager, so the first access in onViewCreated would fail.
     */
    private val mViewModel : LiveRoomInfoViewModel by viewModels ({ requireParentFragment() })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.lib_live_dialog_fragment_exit_live_prompt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every click handler, close included, is attached only when the room info has an anchor;
        // with a null room or anchor no handler is set.
        mViewModel.mLiveRoomInfo?.anchor?.let {
            ImageLoader.loadCircleCrop(it.avatar, requireView().findViewById(R.id.ivAvatar))

            requireView().findViewById<ImageView>(R.id.ivClose)
                .clickWithTrigger { dismiss() }

            requireView().findViewById<NormalNegativeRoundedButton>(R.id.btnExit)
                .clickWithTrigger {
                    setFragmentResult("callback", Bundle().apply {
                        putBoolean("finish", true)
                    })
                    dismiss()
                }

            requireView().findViewById<TextView>(R.id.btnFollowAndExit)
                .clickWithTrigger {
                    // Only a successful follow shows the toast, posts the result and dismisses; on
                    // failure the dialog stays open and this code shows nothing.
                    mViewModel.follow { success ->
                        if (success) {
                            Toaster.show(R.string.lib_live_followed_anchor)
                            setFragmentResult("callback", Bundle().apply {
                                putBoolean("finish", true)
                            })
                            dismiss()
                        }
                    }
                }
        }
    }

}
