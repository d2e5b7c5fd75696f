/*
 * A centered dialog moves score between the user's wallet and one third-party game account, in the
 * direction given by type. initViews fills the rule text and coin icons, then changeUI picks the
 * buttons, input and window size for that mode and wires the clicks. initViewModel then watches
 * the view model's result flags. A click calls postThirdLowerScore or postThirdUpperScore; when
 * the matching flag becomes 1, the observer dismisses the dialog, then either refreshes balances
 * or opens the game page, and writes the flag back to 0.
 */
package com.selreria.thirdgame

import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.selreria.common.app.Session
import com.selreria.common.data.entitys.thirdgame.GameAccountBean
import com.selreria.common.extension.strToDouble
import com.selreria.common.image.ImageLoader
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.Toaster
import com.selreria.theme.ui.dialog.BaseCenterDialog
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The manager is used only by showDialog. A non-blank gameUrl turns SCORE_UP into a
 * transfer-then-play flow: a go-to-game button replaces cancel, and a successful transfer opens
 * the game page instead of refreshing balances.
 */
class ScoreTransDialog(
    private val manager: FragmentManager,
    private val type: TransTypeEnum,
    val viewModel: ThirdGameViewModel,
    val gameAccount: GameAccountBean,
    val gameUrl: String?=null
) : BaseCenterDialog() {
    /**
     * These sizes are the portrait defaults; changeUI also writes the window size directly,
     * 305x205 dp for SCORE_DOWN and 305x305 dp for SCORE_UP.
     */
    override val portraitWidth = SmartUtil.dp2px(305f)
    override val portraitHeight = SmartUtil.dp2px(305f)

    override fun layoutId(): Int = R.layout.third_game_dialog_score_trans

    override fun initViews() {
        // LiveData hands its current value to each new observer, so clearing the flag before
        // initViewModel observes it keeps a 1 left in the shared view model from acting as an
        // instant success.
        viewModel.mUpperScore.value=0
        Log.d("ScoreTransDialogd", "type=${type}")
        requireView().findViewById<TextView>(R.id.tvTransRule).text =
            Session.globalConfig?.currency?.gameRatioTips()

        ImageLoader.displayCoinIcon(requireView().findViewById(R.id.ivCoinIcon))
        ImageLoader.displayCoinIcon(requireView().findViewById(R.id.ivCoinIcon1))

        changeUI()
        initViewModel()
    }

    private fun initViewModel() {
        // The emitted value is not used; each emission rereads UserLiveData and writes
        // formatBalance of that value into tvBalance.
        UserLiveData.get().observe(this) {
            requireView().findViewById<TextView>(R.id.tvBalance).text = UserLiveData.get().value?.formatBalance()
        }
        viewModel.updateBalance()
        if (type == TransTypeEnum.SCORE_DOWN) {
            viewModel.mLowerScore.observe(this){
                // Only 1 counts as success. Setting the flag back to 0 afterwards makes this
                // observer run once more with 0, which does nothing.
                if(it==1){
                    Toaster.show(R.string.third_game_down_success)
                    lifecycleScope.launch(Dispatchers.Main) {
                        dismiss()
                    }
                    viewModel.updateBalance()
                    viewModel.getThirdAllBalancesDelay()
                    gameAccount.platform?.let { platform ->
                        viewModel.getThirdAccountsDelay(platform)
                    }
                    viewModel.mLowerScore.value=0
                }
            }
        } else if (type == TransTypeEnum.SCORE_UP) {
            // A blank or null gameUrl gives the plain transfer flow, which refreshes the wallet,
            // all third-party balances and this platform's accounts. Otherwise success only routes
            // to the game.
            if(gameUrl.isNullOrBlank()) {
                viewModel.mUpperScore.observe(this) {
                    if (it == 1) {
                        Toaster.show(R.string.third_game_up_success)
                        lifecycleScope.launch(Dispatchers.Main) {
                            dismiss()
                        }
                        viewModel.updateBalance()
                        viewModel.getThirdAllBalancesDelay()
                        gameAccount.platform?.let { platform ->
                            viewModel.getThirdAccountsDelay(platform)
                        }
                        viewModel.mUpperScore.value=0
                    }
                }
            }else{
                viewModel.mUpperScore.observe(this) {
                    if (it == 1) {
                        if (!gameUrl.isNullOrBlank()) {
                            // With a null platform no page is opened, but the dialog is still
                            // dismissed and the flag reset.
                            gameAccount.platform?.let {
                                AppRouter.routeThirdGameWeb(
                                    platform = it,
                                    url = gameUrl
                                )
                            }
                        }
                        lifecycleScope.launch(Dispatchers.Main) {
                            dismiss()
                        }
                        viewModel.mUpperScore.value=0
                    }
                }
            }
        }
    }

    fun showDialog() {
        show(manager, tag)
    }

    private fun changeUI() {
        // The SCORE_DOWN mode has no amount input; it shows a notice and confirm/cancel and moves
        // the whole game balance back.
        if (type == TransTypeEnum.SCORE_DOWN) {
            requireView().findViewById<View>(R.id.vPartingLine3).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.btnGotoGame).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.btnScoreTrans).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.btnCancel).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.btnConfirm).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.layoutInput).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvNotice).visibility = View.VISIBLE

            // If the dialog or its window is null, layoutParams is null and the window size is
            // left unchanged.
            val layoutParams: WindowManager.LayoutParams? = dialog?.window?.getAttributes()
            layoutParams?.width = SmartUtil.dp2px(305f)
            layoutParams?.height = SmartUtil.dp2px(205f)
            dialog?.window?.setAttributes(layoutParams)

            requireView().findViewById<TextView>(R.id.btnCancel).clickWithTrigger{
                dissmissDialog()
            }

            requireView().findViewById<TextView>(R.id.btnConfirm).clickWithTrigger{
                gameAccount.platform?.let {platform->
                    val amount=gameAccount.balance?:"0"
                    viewModel.postThirdLowerScore(platform,amount)
                }
            }
            // The notice text takes two arguments: the account name (empty if null) and the
            // formatted game balance.
            requireView().findViewById<TextView>(R.id.tvNotice).text =
                getString(R.string.third_game_down_notice, gameAccount.name?:"",MoneyFormat.format(gameAccount.balance))

        } else if (type == TransTypeEnum.SCORE_UP) {
            requireView().findViewById<View>(R.id.vPartingLine3).visibility = View.VISIBLE
            // Cancel and go-to-game share one slot, and gameUrl decides which is shown.
            if(gameUrl.isNullOrBlank()){
                requireView().findViewById<TextView>(R.id.btnGotoGame).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.btnCancel).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.btnCancel).clickWithTrigger{
                    dissmissDialog()
                }
            }else{
                requireView().findViewById<TextView>(R.id.btnGotoGame).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.btnCancel).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.btnGotoGame).clickWithTrigger{
                    // The dialog is dismissed only when platform is non-null, together with the
                    // routing.
                    gameAccount.platform?.let {
                        AppRouter.routeThirdGameWeb(
                            platform = it,
                            url = gameUrl
                        )
                        dissmissDialog()
                    }
                }
            }
            requireView().findViewById<TextView>(R.id.btnScoreTrans).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.btnConfirm).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.layoutInput).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvNotice).visibility = View.GONE

            val layoutParams: WindowManager.LayoutParams? = dialog?.window?.getAttributes()
            layoutParams?.width = SmartUtil.dp2px(305f)
            layoutParams?.height = SmartUtil.dp2px(305f)
            dialog?.window?.setAttributes(layoutParams)

            requireView().findViewById<TextView>(R.id.btnAll).clickWithTrigger {
                // The wallet balance is cut to a whole number before it is formatted, for example
                // 1234.56 becomes 1234.
                val coinScore=UserLiveData.get().value?.balance?.toInt().toString()
                requireView().findViewById<EditText>(R.id.etScoreInput).setText(MoneyFormat.format(coinScore))
            }
            requireView().findViewById<TextView>(R.id.btnScoreTrans).clickWithTrigger{
                val etScore=requireView().findViewById<EditText>(R.id.etScoreInput)
                // Commas from formatted input are stripped before parsing, so "1,234" becomes
                // "1234" and then 1234.0. The stripped string, not the double, is what gets
                // posted.
                val scoreStr=  etScore.text.toString().replace(",","")
                val scored=scoreStr.strToDouble()
                Log.d("ScoreTransDialogd", "scored=${scored}")
                // A missing user gives 0.0, which fails the first check below.
                var balanceScore = UserLiveData.get().value?.balance ?: 0.0
                // All three conditions must hold. With a balance of 500.0, input "600" is rejected
                // with a toast, while "500" is posted.
                if(balanceScore>0&&scored>0&&scored<=balanceScore){
                    gameAccount.platform?.let {
                        viewModel.postThirdUpperScore(it,scoreStr)
                    }
                }else{
                    Toaster.show(R.string.common_input_correct_amount)
                }

            }
            // The initial labels are filled here; the UserLiveData observer in initViewModel later
            // overwrites tvBalance with formatBalance.
            val balance= UserLiveData.get().value?.balance
            requireView().findViewById<TextView>(R.id.tvBalance).text=MoneyFormat.format(balance)
            requireView().findViewById<TextView>(R.id.tvPfTitle).text=gameAccount.name
            requireView().findViewById<TextView>(R.id.tvPfScore).text=MoneyFormat.format(gameAccount.balance)
        }
    }
}
