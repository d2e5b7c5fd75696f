/*
 * Drives the top-up flows end to end under Robolectric against a local backend. Each test gets a
 * PayStart through open(), which walks from the Mine tab past the bind dialog to the top-up
 * screen. The test then taps, types and polls views while checking the orders that the backend's
 * pay routes record. The field s holds that start so the After method can shut its backend down
 * even when a test fails midway. Waits go through until, so every expected toast, dialog or screen
 * must appear within its timeout or the test fails.
 */
package com.selreria.topup

import android.content.ClipboardManager
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selreria.betting.feature.gamecenter.GameSearchActivity
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.MoneyFormat
import com.selreria.topup.feature.PrePicActivity
import com.selreria.topup.feature.topup.MallPayInfoActivity
import com.selreria.topup.feature.topup.OfflineTopupInfoActivity
import com.selreria.topup.feature.topup.TopupActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Top-up from the Mine tab: channels, online, store, card and bank-transfer payment, order status. */
@RunWith(RobolectricTestRunner::class)
class TopupTest {
    /**
     * Set by open() before any step can throw, so a test whose later assertion fails still has its
     * backend stopped. It stays null only if PayStart's own constructor throws.
     */
    private var s: PayStart? = null

    @After
    fun stop() {
        // The ?. skips shutdown when no PayStart was ever built.
        s?.stop()
    }

    /** From the Mine tab past the bind dialog ("skip") to the top-up screen with its channels. */
    private fun open(): PayStart = PayStart().also { s = it }.apply {
        mineTab()
        tap(main.findViewById(com.selreria.main.R.id.tvTopUp))
        // Tapping Top Up first raises a dialog for this user, so the test waits for it before
        // looking for its skip button.
        until { dialog() != null }
        tap(dialog()!!.withText(main.getString(R.string.common_skip)))
        shown<TopupActivity>()
        // Three type rows plus a visible confirm button mark the screen as loaded. The tests pick
        // types by position 0 to 2, so this count is a precondition for pick.
        until { view<RecyclerView>(R.id.rvTopupType).childCount == 3 && shows(R.id.btnConfirm) }
    }

    /**
     * Taps the child at index of the list with id list. getChildAt counts only laid-out children,
     * so the row must already be on screen.
     */
    private fun PayStart.pick(list: Int, index: Int) = tap(view<RecyclerView>(list).getChildAt(index))

    @Test
    fun onlineTopUpOpensThePayPageOutsideAndTheOrderStatusShowsOnReturn(): Unit = with(open()) {
        val topup = phone.current as TopupActivity
        // The first payment type starts selected, so the channel list checked next belongs to it.
        assertTrue(view<RecyclerView>(R.id.rvTopupType).getChildAt(0).isSelected)
        assertEquals(listOf("Quick pay", "Store"), view<RecyclerView>(R.id.rvTopupChannel).texts())
        assertEquals(topup.getString(R.string.common_topup_ratio, "USD", "1:1"), view<TextView>(R.id.tvTopupProportion).text.toString())
        view<EditText>(R.id.edtMoney).setText("5")
        tap(view(R.id.btnConfirm))
        // 5 is under the channel's range, so confirm is refused with a toast that gives the bounds
        // as min-max doubles.
        until { toast() == "10.0-500.0" }
        pick(R.id.rvMoney, 1)
        // Picking the second preset writes 100 into the amount field, which the next confirm
        // accepts.
        assertEquals("100", view<EditText>(R.id.edtMoney).text.toString())
        tap(view(R.id.btnConfirm))
        until { phone.outside.isNotEmpty() }
        // single() also asserts that exactly one order exists, so the refused 5 created none.
        val order = pay.orders.values.single()
        assertEquals(100.0, order.money, 0.0)
        assertEquals(Intent.ACTION_VIEW, phone.outside.single().action)
        // The outside intent opens a pay URL that ends with the new order's number.
        assertTrue(phone.outside.single().dataString!!.endsWith(order.no))
        // back from the pay page, unpaid: the order may be delayed; "cancel" closes that, "paid" checks once more
        val delayed = { comeBack(); until { dialog()?.texts()?.contains(topup.getString(R.string.topup_dialog_msg_order_may_be_delays)) == true } }
        // comeBack pauses and resumes the screen as a return from the pay page would; the dialog
        // appears after that resume.
        delayed()
        tap(dialog()!!.withText(topup.getString(R.string.topup_cancel_topup)))
        until { dialog() == null }
        // A second return raises the same dialog again, so cancelling did not stop the status
        // check on later returns.
        delayed()
        tap(dialog()!!.withText(topup.getString(R.string.topup_account_paid)))
        until { dialog()?.texts()?.contains(topup.getString(R.string.topup_dialog_msg_second_check_order)) == true }
        tap(dialog()!!.withText(topup.getString(R.string.theme_confirm)))
        // each status dialog closed on its button, none left under another
        until { dialog() == null }
        // Only now is the order marked paid on the backend, so every earlier check saw it unpaid.
        pay.pay(order.no)
        comeBack()
        until { dialog()?.texts()?.contains(topup.getString(R.string.topup_topup_success)) == true && phone.texts().contains(MoneyFormat.format(100.0)) }
        // Timed from the moment the success dialog and balance were seen, which is close to the
        // last backend query.
        val since = System.currentTimeMillis()
        assertEquals(100.0, UserLiveData.get().value!!.balance!!, 0.0)
        // the toolbar's refresh asks the backend at most once in 5 s (less the time the test took to see the first answer)
        user.balance = 130.0
        val toolbar = topup.getToolbar()
        // The refresh button is the toolbar's one child whose class is exactly ImageView and that
        // has a click listener; single() fails on none or several.
        val refresh = (0 until toolbar.childCount).map(toolbar::getChildAt).single { it.javaClass == ImageView::class.java && it.hasOnClickListeners() }
        // Clicks repeatedly until 130 shows. Clicks inside the throttle window get no new answer,
        // so 130 appears only once the window has passed.
        until(10_000) { refresh.performClick(); phone.texts().contains(MoneyFormat.format(130.0)) }
        // At least 3 s must have passed, which shows the throttle held back the earlier clicks.
        assertTrue(System.currentTimeMillis() - since >= 3_000)
    }

    @Test
    fun storePaymentOpensTheStorePageWithTheUserIdToQuote(): Unit = with(open()) {
        pick(R.id.rvTopupChannel, 1)
        // Store amounts load after the channel change; waiting for "20" in the first preset keeps
        // the pick off the old list.
        until { phone.current!!.findViewById<RecyclerView>(R.id.rvMoney).getChildAt(0)?.texts()?.contains("20") == true }
        pick(R.id.rvMoney, 0)
        tap(view(R.id.btnConfirm))
        shown<MallPayInfoActivity>()
        // The store page shows the user's show_id as the remark to quote, beside a copy button.
        assertTrue(phone.texts().containsAll(listOf("Online", user.show_id, phone.app.getString(R.string.theme_copy))))
        tap(view(R.id.ivCopyRemark))
        assertEquals(user.show_id, phone.app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
        // The store order carries the 20 of the first store preset.
        assertEquals(20.0, pay.orders.values.single().money, 0.0)
    }

    @Test
    fun cardTopUpNeedsEveryCardFieldThenTellsOfTheDelay(): Unit = with(open()) {
        pick(R.id.rvTopupType, 2)
        // The card type builds two input fields in llContent, card number then PIN, which are used
        // below as children 0 and 1.
        until { phone.current!!.findViewById<LinearLayout>(R.id.llContent)?.childCount == 2 }
        tap(view(R.id.tvFaceValue))
        until { dialog()?.texts()?.contains("50") == true }
        tap(dialog()!!.withText("50"))
        // The face value is picked from a dialog and shown back in tvFaceValue.
        until { view<TextView>(R.id.tvFaceValue).text.toString() == "50" }
        val fields = view<LinearLayout>(R.id.llContent)
        (fields.getChildAt(0) as EditText).setText("8800 1234")
        tap(view(R.id.btnConfirm))
        until { toast() == phone.current!!.getString(R.string.topup_please_input_xx, "PIN") }
        // With the PIN empty, the app refuses by a toast that names the missing field, and no
        // order reaches the backend.
        assertTrue(pay.orders.isEmpty())
        (fields.getChildAt(1) as EditText).setText("4321")
        tap(view(R.id.btnConfirm))
        until { dialog()?.texts()?.contains(phone.current!!.getString(R.string.topup_tips_card_pay_delay)) == true }
        val order = pay.orders.values.single()
        assertEquals(50.0, order.money, 0.0)
        // The PIN travels to the backend as the order param "pin".
        assertEquals("4321", order.params.get("pin").asString)
        // the payment failed: back in the app, the order status says so
        pay.fail(order.no)
        comeBack()
        until { dialog()?.texts()?.contains(phone.current!!.getString(R.string.topup_topup_fail)) == true }
        tap(dialog()!!.withText(phone.current!!.getString(R.string.theme_confirm)))
        // != true also holds when no dialog is shown at all.
        until { dialog()?.texts()?.contains(phone.current!!.getString(R.string.topup_topup_fail)) != true }
    }

    @Test
    fun aCardTopUpWithoutAFaceValueAndABlankGameSearchShowTheirRefusalAndKeepTheUserSignedIn(): Unit = with(open()) {
        pick(R.id.rvTopupType, 2)
        until { phone.current!!.findViewById<LinearLayout>(R.id.llContent)?.childCount == 2 }
        val fields = view<LinearLayout>(R.id.llContent)
        (fields.getChildAt(0) as EditText).setText("8800 1234")
        (fields.getChildAt(1) as EditText).setText("4321")
        tap(view(R.id.btnConfirm))
        // Both card fields are filled but no face value is picked, and confirm is refused with
        // this toast.
        until { toast() == "no voucher of this value" }
        // The game search is opened through the router in the same session.
        AppRouter.routeGameSearchActivity("game_search")
        shown<GameSearchActivity>().findViewById<EditText>(com.selreria.betting.R.id.etSearchKey).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        until { toast() == "keyword is required" }
        // After both refusals the app is still on the search screen with a user loaded, so neither
        // refusal cleared the signed-in user.
        assertTrue(phone.current is GameSearchActivity && UserLiveData.get().value != null)
    }

    @Test
    fun bankTransferTopUpShowsTheTransferDetailsAndTheirQrCode(): Unit = with(open()) {
        pick(R.id.rvTopupType, 1)
        // The transfer form is loaded once its postscript shows the user's show_id.
        until { phone.current!!.findViewById<TextView>(R.id.tvPostscript)?.text?.toString() == user.show_id }
        pick(R.id.rvMoney, 1)
        // The converted amount for the second preset reads €1,000.00.
        assertEquals("€1,000.00", view<TextView>(R.id.tvTransformCurrency).text.toString())
        tap(view(R.id.btnConfirm))
        // The payer's name is checked before the amount.
        until { toast() == phone.current!!.getString(R.string.topup_please_input_pay_user_name) }
        view<EditText>(R.id.edtName).setText("Ann Lee")
        // the channel's limits (100 to 10000): less is refused, more is cut to the maximum
        view<EditText>(R.id.edtMoney).setText("50")
        tap(view(R.id.btnConfirm))
        until { toast() == "100.0-10000.0" }
        view<EditText>(R.id.edtMoney).setText("20000")
        assertEquals("10000", view<EditText>(R.id.edtMoney).text.toString())
        // None of the refused or rewritten attempts created an order.
        assertTrue(pay.orders.isEmpty())
        pick(R.id.rvMoney, 1)
        tap(view(R.id.btnConfirm))
        until { dialog() != null }
        // An accepted transfer first asks for confirmation in a dialog; its to-transfer button
        // opens the details screen.
        tap(dialog()!!.withText(phone.current!!.getString(R.string.topup_to_transfer)))
        shown<OfflineTopupInfoActivity>()
        assertTrue(phone.texts().containsAll(listOf("Bank transfer", "EUR 1,000.00", user.show_id, "First Bank", "6222 0000 1111")))
        assertEquals("Ann Lee", pay.orders.values.single().params.get("name").asString)
        // The second detail row, the account number, has its own copy button.
        assertTrue(view<LinearLayout>(R.id.llContent).getChildAt(1).texts().contains(phone.app.getString(R.string.theme_copy)))
        tap(view<LinearLayout>(R.id.llContent).getChildAt(1).findViewById(R.id.ivCopy))
        assertEquals("6222 0000 1111", phone.app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
        val qr = view<ImageView>(R.id.ivQRCode)
        assertTrue(qr.isShown)
        // a long press saves it to the gallery
        assertTrue(qr.performLongClick())
        until { toast() == phone.current!!.getString(R.string.common_save_success) }
        // Saving inserts exactly one row into the MediaStore images table, which the shadow
        // content resolver records.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(phone.app.contentResolver).insertStatements.single().uri)
        tap(qr)
        val preview = shown<PrePicActivity>()
        // The preview is loaded once its image view has a drawable.
        until { view<ImageView>(R.id.imageView).drawable != null }
        tap(view(R.id.imageView))
        // Tapping the preview image closes it.
        until { preview.isFinishing }
    }
}
