/*
 * Exercises the wallet screens against the local backend: adding a bank card behind the trade
 * password, changing that password, and withdrawing from the Mine tab through each refusal the
 * backend sends. start() builds a PayStart without opening any screen. Tests reach their screens
 * through TopUpRouter or the Mine tab. Between taps they change backend state through pay.wallet
 * and user, which steers the next answer. In these tests 123456 is accepted as the trade password,
 * and the screen first shows 3 withdrawals left.
 */
package com.selreria.topup

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.selreria.common.utils.MoneyFormat
import com.selreria.topup.feature.bank.AddBankCardActivity
import com.selreria.topup.feature.bank.BankCardListActivity
import com.selreria.topup.feature.pwd.ChangeTradersPwdActivity
import com.selreria.topup.feature.withdraw.WithdrawActivity
import com.selreria.topup.route.TopUpRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.PayRoutes

/** Bank cards, the trade password and withdrawing to a card. */
@RunWith(RobolectricTestRunner::class)
class WithdrawTest {
    /**
     * Holds the start for the After method, as in the top-up tests.
     */
    private var s: PayStart? = null

    @After
    fun stop() {
        s?.stop()
    }

    private fun start() = PayStart().also { s = it }

    /** Types a code into the shown code field (the trade-password dialog's or the screen's). */
    private fun PayStart.code(field: View, code: String) = ((field as ViewGroup).getChildAt(0) as EditText).setText(code)

    @Test
    fun addABankCardWithTheTradePasswordThenSeeItListedMasked(): Unit = with(start()) {
        TopUpRouter.routeBankCardListActivity()
        shown<BankCardListActivity>()
        // The footer states the maximum of 3 cards and appears once the list has loaded.
        val footer = phone.current!!.getString(R.string.topup_max_added_bank_cards, "3")
        until { phone.texts().contains(footer) }
        // The first row of the list opens AddBankCardActivity.
        tap(view<RecyclerView>(R.id.recyclerView).getChildAt(0))
        shown<AddBankCardActivity>()
        tap(view(R.id.btnConfirm))
        // The real name is checked first, before card number or bank.
        until { toast() == phone.current!!.getString(R.string.topup_real_name_must_be_non_null) }
        view<EditText>(R.id.edtRealName).setText("Ann Lee")
        view<EditText>(R.id.edtBankCardNo).setText("6222333344445555")
        tap(view(R.id.tvIssuingBank))
        until { dialog()?.findViewById<View>(R.id.tvConfirm) != null }
        tap(dialog()!!.findViewById(R.id.tvConfirm))
        // Confirming the bank picker with no other choice sets First Bank.
        until { view<TextView>(R.id.tvIssuingBank).text.toString() == "First Bank" }
        tap(view(R.id.btnConfirm))
        until { dialog()?.findViewById<View>(R.id.inputView) != null }
        code(dialog()!!.findViewById(R.id.inputView), "000000")
        until { dialog()?.findViewById<TextView>(R.id.tvError)?.isShown == true }
        // A wrong code leaves the password dialog open and shows the backend's text in tvError.
        assertEquals("wrong trade password", dialog()!!.findViewById<TextView>(R.id.tvError).text.toString())
        code(dialog()!!.findViewById(R.id.inputView), "123456")
        // The right code saves the card and goes back to the list.
        shown<BankCardListActivity>()
        comeBack()
        // The list shows the new card after comeBack resumes it, with the number masked to its
        // last four digits.
        until { phone.texts().containsAll(listOf("First Bank", "**** **** **** 5555", footer)) }
        // The backend stored the real name typed on the form.
        assertEquals("Ann Lee", pay.wallet(user.show_id).realName)
    }

    @Test
    fun changeTheTradePasswordCheckingTheOldOneAndTheNewOneTwice(): Unit = with(start()) {
        TopUpRouter.routeChangeTradersPwdActivity()
        shown<ChangeTradersPwdActivity>()
        code(view(R.id.inputView), "111111")
        // The first code is checked as the old password, and a wrong one gets a toast.
        until { toast() == "wrong trade password" }
        code(view(R.id.inputView), "123456")
        // The old-password prompt hides once the old password is accepted.
        until { !view<View>(R.id.tvInitialPwd).isShown }
        code(view(R.id.inputView), "654321")
        // The first new code asks to be typed again for confirmation.
        until { view<TextView>(R.id.tvTips).text.toString() == phone.current!!.getString(R.string.topup_please_fill_in_again_for_confirmation) }
        code(view(R.id.inputView), "654000")
        // A second code that differs is refused, and a third entry is then taken as the
        // confirmation.
        until { toast() == phone.current!!.getString(R.string.topup_two_different_passwords) }
        code(view(R.id.inputView), "654321")
        until { phone.current !is ChangeTradersPwdActivity }
        // The backend now holds the new password.
        assertEquals("654321", pay.wallet(user.show_id).tradePwd)
    }

    @Test
    fun withdrawToABankCardFromTheMineTabWithinTheLimits(): Unit = with(start()) {
        // The backend is set up before mineTab, since opening the tab reloads the user.
        user.phone_is_binded = 1
        user.balance = 500.0
        pay.wallet(user.show_id).cards.add(JsonParser.parseString(
            "{\"id\":7,\"bank_name\":\"City Bank\",\"card_number\":\"6222000011112222\",\"icon\":\"bank/2.png\"}").asJsonObject)
        mineTab()
        // Waits until the reloaded user shows the bound phone before tapping withdraw.
        until { com.selreria.common.livedata.UserLiveData.get().value?.phone_is_binded == 1 }
        tap(main.findViewById(com.selreria.main.R.id.tvWithdraw))
        val screen = shown<WithdrawActivity>()
        until { phone.texts().containsAll(listOf(MoneyFormat.format(500.0), screen.getString(R.string.topup_today_can_withdraw_count, "3"), screen.getString(R.string.theme_refresh))) }
        val money = view<EditText>(R.id.edtMoney)
        money.setText("9000")
        // 9000 is rewritten at once to 5000.00, the top of the range given in the toast below.
        assertEquals("5000.00", money.text.toString())
        money.setText("50")
        tap(view(R.id.btnConfirm))
        // The toast is the today-withdrawable label followed by the range as min-max doubles.
        until { toast() == screen.getString(R.string.topup_today_withdrawable_amount) + "100.0-5000.0" }
        money.setText("200")
        tap(view(R.id.btnConfirm))
        // A valid amount with no card chosen is refused.
        until { toast() == screen.getString(R.string.topup_please_select_bank_card) }
        tap(view(R.id.tvBankCard))
        until { dialog()?.findViewById<View>(R.id.tvAddCard) != null }
        tap(dialog()!!.findViewById(R.id.tvAddCard))
        // After the dialog's tvAddCard tap, the screen shows the wallet's one card with its number
        // masked to the last four digits.
        until { view<TextView>(R.id.tvBankCard).text.toString() == "City Bank **** **** **** 2222" }
        tap(view(R.id.btnConfirm))
        until { dialog()?.findViewById<View>(R.id.inputView) != null }
        // The password dialog offers a close button.
        assertTrue(dialog()!!.texts().contains(screen.getString(R.string.theme_close)))
        // a wrong password (8880001) shows in the password dialog
        code(dialog()!!.findViewById(R.id.inputView), "000000")
        until { dialog()?.findViewById<TextView>(R.id.tvError)?.isShown == true }
        assertEquals("wrong trade password", dialog()!!.findViewById<TextView>(R.id.tvError).text.toString())
        // no top-up yet (30004): a dialog says so
        code(dialog()!!.findViewById(R.id.inputView), "123456")
        until { dialog()?.texts()?.contains("Withdrawals open after your first top-up.") == true }
        tap(dialog()!!.withText(screen.getString(R.string.theme_know)))
        // A paid order for this user acts as a first top-up. It is put into pay.orders under its
        // number so that pay.pay can find it.
        val order = PayRoutes.Order("T1", user.show_id, 100.0, 11, null)
        pay.orders[order.no] = order
        pay.pay(order.no)
        // none left today (30003): a dialog says so
        pay.wallet(user.show_id).withdrawalsLeft = 0
        tap(view(R.id.btnConfirm))
        until { dialog()?.findViewById<View>(R.id.inputView) != null }
        code(dialog()!!.findViewById(R.id.inputView), "123456")
        until { dialog()?.texts()?.contains("No withdrawals left today.") == true }
        tap(dialog()!!.withText(screen.getString(R.string.theme_confirm)))
        // Restoring 3 lets the next withdrawal go through.
        pay.wallet(user.show_id).withdrawalsLeft = 3
        tap(view(R.id.btnConfirm))
        until { dialog()?.findViewById<View>(R.id.inputView) != null }
        code(dialog()!!.findViewById(R.id.inputView), "123456")
        until { dialog()?.texts()?.contains(screen.getString(R.string.topup_withdraw_notice)) == true }
        // 400 is 500 plus the 100 top-up less the 200 withdrawn.
        assertEquals(400.0, user.balance, 0.0)
        // One withdrawal was used, and the screen shows 2 left.
        assertEquals(2, pay.wallet(user.show_id).withdrawalsLeft)
        assertTrue(phone.texts().contains(screen.getString(R.string.topup_today_can_withdraw_count, "2")))
        tap(dialog()!!.withText(screen.getString(R.string.theme_know)))
        // Dismissing the notice closes the withdraw screen.
        until { phone.current !is WithdrawActivity }
    }
}
