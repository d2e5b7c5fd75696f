/*
 * Shows a small menu dialog anchored to the top right of the window, offering three actions for
 * one game type: open the betting records, open the award history, or ask the shared view model
 * for the play rules. The game type is passed in through arguments by newInstance and is read back
 * in onActivityCreated. Each action closes the menu once it has been started.
 */
package com.selreria.game.feature.game.bet.v

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.activityViewModels

import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.router.AppRouter
import com.selreria.game.feature.game.bet.vm.GameBetsMainViewModel
import com.selreria.game.R
import com.selreria.game.router.GameRouter
import com.selreria.theme.ui.dialog.BaseDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil

class BetsMenuDialogFragment : BaseDialogFragment() {

    /**
     * Scoped to the host activity, so the rules request sent from tvPlayRule reaches the same view
     * model instance that the activity uses.
     */
    private val mViewModel: GameBetsMainViewModel by activityViewModels()
    /**
     * Stays empty until onActivityCreated reads it from arguments, and stays empty if the fragment
     * was created without newInstance.
     */
    private var gameType: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.game_dialog_bets_menu, container, false)

    }

    override fun onStart() {
        super.onStart()
        this.isCancelable = true
        // Sizes the window to its content and pins it 40dp below the top-right corner with a 5%
        // horizontal margin, using the right-in animation.
        dialog?.window?.run {
            setWindowAnimations(R.style.Theme_Base_RightIn)
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                y = SmartUtil.dp2px(40f)
                horizontalMargin = 0.05f
                gravity = Gravity.TOP or Gravity.RIGHT
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        gameType = arguments?.getString("arg_game_type") ?: ""
        requireView().findViewById<TextView>(R.id.tvBetsRecord).clickWithTrigger {
            // The records screen always opens with the lottery type, whatever gameType holds.
            AppRouter.routeBettingRecordActivity(BettingRecordTypeEnum.LOTTERY.value())
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvAwardHistory).clickWithTrigger {
            GameRouter.routeAwardHistoryActivity(gameType)
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvPlayRule).clickWithTrigger {
            mViewModel.getExplain(gameType)
            dismiss()
        }
    }

    companion object {
        /**
         * The game type is stored in arguments rather than a field so that it survives recreation;
         * it is read back under the same key in onActivityCreated.
         */
        fun newInstance(gameType: String) = BetsMenuDialogFragment().apply {
            arguments = Bundle().apply {
                putString("arg_game_type", gameType)
            }
        }
    }
}
