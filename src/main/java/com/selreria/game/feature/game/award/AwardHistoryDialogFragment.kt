/*
 * Hosts AwardHistoryFragment for one game inside a side sheet, passing the game type through
 * arguments so it survives recreation.
 */
package com.selreria.game.feature.game.award

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.selreria.game.R
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment

/**
 * Award history inside the live-room bet panels: the history list in the black style.
 */
class AwardHistoryDialogFragment() : BaseSideSheetDialogFragment() {

    constructor(gameType: String) : this() {
        arguments = bundleOf("arg_game_type" to gameType)
    }

    /**
     * Throws if the fragment was built with the no-argument constructor and no game type was set.
     */
    private val gameType get() = requireArguments().getString("arg_game_type")!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.game_dialog_award_history, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On recreation the fragment manager restores the child itself, so adding again would
        // stack a second copy.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.flFragment, AwardHistoryFragment(gameType, true))
                .commit()
        }
    }
}
