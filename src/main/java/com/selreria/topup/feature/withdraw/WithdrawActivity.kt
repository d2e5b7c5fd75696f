/*
 * Drives a screen for withdrawing an amount to a chosen bank card, wiring view listeners in
 * initView and LiveData observers on WithdrawViewModel in initViewModel. The confirm button checks
 * the typed amount against the detail bounds and the card picked through the picker dialog, then
 * opens a password dialog whose callback calls withdraw. The withdrawFailure and withdrawSuccess
 * observers then act on that same dialog, held in mInputPwdDialogFragment. The refresh icon's
 * spinning animator is started by clicks and stopped by the balance observer, so that observer
 * relies on initView having assigned refreshMoneyAnim.
 */
package com.selreria.topup.feature.withdraw

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.selreria.common.app.Session
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.data.entitys.RESPONSE_CODE_WITHDRAW_NOT_PASS
import com.selreria.common.data.entitys.RESPONSE_CODE_WITHDRAW_NOT_RECHARGE
import com.selreria.common.data.entitys.RESPONSE_CODE_WITHDRAW_PWD_ERROR
import com.selreria.common.http.ApiException
import com.selreria.common.image.ImageLoader
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.NumberFormat
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.ClearEditText
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.selreria.topup.entity.BankCard
import com.selreria.topup.route.TopUpRouter
import com.selreria.topup.ui.BankCardPickerDialogFragment
import com.selreria.topup.ui.InputPwdDialogFragment
import com.scwang.smart.refresh.layout.util.SmartUtil

@Route(path = "/topup/withdraw_activity")
class WithdrawActivity : BaseVMActivity<WithdrawViewModel>() {
    /**
     * Spins ivRefresh while a balance refresh is pending; lowering repeatCount to 0 lets the
     * running turn end the animation.
     */
    private lateinit var refreshMoneyAnim: ObjectAnimator
    /**
     * Kept so failure handling can show a password error inside the open dialog or dismiss it.
     */
    private var mInputPwdDialogFragment: InputPwdDialogFragment? = null
    /**
     * Set only by the card picker callback; confirm refuses to proceed while its id is null.
     */
    private var mSelectedCard: BankCard? = null

    // Filled from the "arg_from" extra by WithdrawActivity$$ARouter$$Autowired
    @JvmField
    var from: String = ""

    override fun viewModel(): Class<WithdrawViewModel> {
        return WithdrawViewModel::class.java
    }

    override fun layoutId(): Int {
        return R.layout.topup_activity_withdraw
    }

    override fun initView() {
        ImageLoader.displayCoinIcon(findViewById<ImageView>(R.id.ivCoinIcon))
        ImageLoader.displayCoinIcon(findViewById<ImageView>(R.id.ivCoinIcon2))
        ImageLoader.displayCoinIcon(findViewById<ImageView>(R.id.ivBaseCurrency))
        findViewById<TextView>(R.id.tvTopupProportion).text =
            Session.getGlobalConfig()?.currency?.withdrawalRatioTips()
        findViewById<ClearEditText>(R.id.edtMoney).addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Unparsable text skips clamping; setText below re-enters this listener with the
                // replaced text.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    s.toString().toDoubleOrNull()?.let { toDouble ->
                        mViewModel.detail.value?.apply {
                            max?.let { maxValue ->
                                // Clamp the input to the allowed maximum
                                if (toDouble > maxValue) {
                                    val max = NumberFormat.formatDouble(maxValue)
                                    findViewById<ClearEditText>(R.id.edtMoney).setText(max)
                                    findViewById<ClearEditText>(R.id.edtMoney).setSelection(max.length)
                                }
                            }
                        }
                    }
                    // Recomputed on every change from the raw text, passing null when it does not
                    // parse as a Double.
                    findViewById<TextView>(R.id.tvTransformCurrency).text =
                        Session.getGlobalConfig()?.currency?.transformWithdrawalMoneyTips(
                            s.toString().toDoubleOrNull()
                        )
                }

            }
        )
        // One full 0 to 360 degree turn per second, repeating until the balance observer lowers
        // repeatCount.
        refreshMoneyAnim = ObjectAnimator.ofFloat(
            findViewById<ImageView>(R.id.ivRefresh),
            "rotation", 0f, 360f
        ).apply {
            duration = 1000L
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
        setCustomTitle(getString(R.string.topup_withdraw))
        findViewById<ImageView>(R.id.ivRefresh).clickWithTrigger {
            // While a spin is still running no new updateBalance is sent, so taps during a pending
            // refresh are ignored.
            if (refreshMoneyAnim.isStarted.not()) {
                // Restores endless repetition, since the previous balance update set repeatCount
                // to 0.
                refreshMoneyAnim.repeatCount = ValueAnimator.INFINITE
                refreshMoneyAnim.start()
                mViewModel.updateBalance()
            }
        }

        findViewById<TextView>(R.id.tvBankCard).clickWithTrigger {
            // A null or empty card list sends the user to add a card; otherwise the picker's
            // callback records the choice and shows its name.
            mViewModel.bankCards.value.let {
                if (it.isNullOrEmpty())
                    TopUpRouter.routeAddBankCardActivity()
                else
                    BankCardPickerDialogFragment(it) {
                        mSelectedCard = it
                        findViewById<TextView>(R.id.tvBankCard).text = it?.formatName
                        findViewById<TextView>(R.id.tvBankCard).setTextColor(
                            ResUtils.color(R.color.topup_textColorPrimary)
                        )
                    }.show(supportFragmentManager, "")
            }

        }

        findViewById<Button>(R.id.btnConfirm).clickWithTrigger {
            val edtMoney = findViewById<ClearEditText>(R.id.edtMoney)
            val money = edtMoney.text.toString().toDoubleOrNull()
            val bankCardId = mSelectedCard?.id

            // Without a loaded detail both bounds fall back to 0.0, so an amount of 10 fails the
            // range check with "0.0-0.0".
            val min = mViewModel.detail.value?.min ?: 0.0
            val max = mViewModel.detail.value?.max ?: 0.0

            if (money == null) {
                showToast(getString(R.string.topup_input_withdraw_count))
                return@clickWithTrigger
            }
            // Example: min 100.0, max 5000.0 and input 50 shows the toast ending in
            // "100.0-5000.0", since Doubles are concatenated as is.
            if (money < min || money > max) {
                showToast(getString(R.string.topup_today_withdrawable_amount) + min + "-" + max)
                return@clickWithTrigger
            }

            if (bankCardId == null) {
                showToast(getString(R.string.topup_please_select_bank_card))
                return@clickWithTrigger
            } else {
                // The callback sends the raw edit text, not the parsed money, together with the
                // card id captured at confirm time.
                mInputPwdDialogFragment = InputPwdDialogFragment(
                    callback = { pwd ->
                        mViewModel.withdraw("${edtMoney.text}", bankCardId, pwd)
                    }
                )
                mInputPwdDialogFragment?.show(
                    supportFragmentManager, ""
                )
            }

        }

    }

    /**
     * vm.init runs before the observers are attached.
     */
    override fun initViewModel(vm: WithdrawViewModel) {
        vm.init()
        vm.bankCards.observe(this, Observer {
            // Prompts to add a card when none exist, otherwise to pick one.
            findViewById<TextView>(R.id.tvBankCard).text =
                if (it.isNullOrEmpty()) getString(R.string.topup_add_bank_card)
                else getString(R.string.topup_please_select_bank_card)
        })
        vm.balance.observe(this, Observer {
            // Stops the spin after its current turn once a balance arrives.
            refreshMoneyAnim.repeatCount = 0
            findViewById<TextView>(R.id.tvBalance).text = MoneyFormat.format(it)
        })
        vm.detail.observe(this, Observer {
            it?.apply {
                findViewById<TextView>(R.id.tvWithdrawNum).text =
                    getString(R.string.topup_today_can_withdraw_count, number.toString())
                // Bounds are truncated to Long, so 100.0 and 5000.5 give the hint "100-5000"; a
                // null bound prints "null".
                findViewById<ClearEditText>(R.id.edtMoney).hint = "${min?.toLong()}-${max?.toLong()}"

                // When explain is null the builder stays empty and tvTips is cleared; otherwise it
                // holds a grey 12dp title, a blank line, then the explain text.
                findViewById<TextView>(R.id.tvTips).text = SpannableStringBuilder().apply {
                    explain?.apply {
                        val title = getString(R.string.topup_title_tips)
                        val ss = SpannableString(title)
                        ss.setSpan(
                            ForegroundColorSpan(
                                ResUtils.color(R.color.topup_textColorTertiary)
                            ), 0, title.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        ss.setSpan(
                            AbsoluteSizeSpan(SmartUtil.dp2px(12f)),
                            0, title.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        append(ss)
                        append("\n\n")
                        append(this@apply)
                    }
                }
            }
        })
        vm.withdrawFailure.observe(this, Observer {
            // A failure with no message shows nothing at all.
            it.message?.apply {
                it.run {
                    when {
                        // A wrong password keeps the dialog open and shows the message inside it.
                        this is ApiException && this.code == RESPONSE_CODE_WITHDRAW_PWD_ERROR -> {
                            mInputPwdDialogFragment?.showError(this@apply)
                        }

                        // This code and the next one close the password dialog and show the
                        // message in a CommonDialog, differing only in the button label.
                        this is ApiException && this.code == RESPONSE_CODE_WITHDRAW_NOT_PASS -> {
                            mInputPwdDialogFragment?.dismiss()
                            CommonDialog(
                                msg = it.message,
                                positive = getString(R.string.theme_confirm)
                            ).show(supportFragmentManager, "")
                        }

                        this is ApiException && this.code == RESPONSE_CODE_WITHDRAW_NOT_RECHARGE -> {
                            mInputPwdDialogFragment?.dismiss()
                            CommonDialog(
                                msg = it.message,
                                positive = getString(R.string.theme_know)
                            ).show(supportFragmentManager, "")
                        }

                        else -> showToast(this@apply)
                    }
                }
            }
        })
        vm.withdrawSuccess.observe(this, Observer {
            // Reuses the refresh click handler, which starts the spin and updateBalance unless a
            // spin is already running.
            findViewById<ImageView>(R.id.ivRefresh).performClick()
            // Reads number from the current detail value; a null detail or number shows the text
            // "null".
            findViewById<TextView>(R.id.tvWithdrawNum).text =
                getString(
                    R.string.topup_today_can_withdraw_count,
                    vm.detail.value?.number.toString()
                )
            // Dismiss is only called when the dialog is currently added to the fragment manager.
            if (mInputPwdDialogFragment?.isAdded == true) {
                mInputPwdDialogFragment?.dismiss()
            }

            // Pressing the button closes both the notice and this activity.
            CommonDialog(
                msg = getString(R.string.topup_withdraw_notice),
                positive = ResUtils.string(R.string.theme_know),
                positiveOnClick = {
                    it.dismiss()
                    finish()
                }
            ).show(supportFragmentManager, "")

        })
    }

    override fun onDestroy() {
        // Cancels only if initView has assigned the animator.
        if (::refreshMoneyAnim.isInitialized) refreshMoneyAnim.cancel()
        super.onDestroy()
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads cards when returning to this screen, for example after the add-card screen
        // opened from the card label.
        mViewModel.getMyCards()
    }

    override fun onBackPressed() {
        // When opened from the splash route, back opens the main activity and closes this one
        // instead of popping the back stack.
        if (from == "/main/splash_activity") {
            AppRouter.routeMainActivity()
            finish()
        } else super.onBackPressed()
    }
}
