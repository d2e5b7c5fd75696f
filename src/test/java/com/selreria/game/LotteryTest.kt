/*
 * Tests the lottery bet page and what it opens: open() starts the backend, launches to
 * MainActivity, sets the account balance, connects the websocket, can store a chip value, then
 * routes to BetsMainActivity for a game and waits until its bars and balance show. Tests tap cells
 * in the BettingBarView bars, the bet and confirm buttons, the chip chooser and the menu, and
 * compare the screen's texts with the orders, rounds and balances that LotteryRoutes and the
 * account hold. lottery.lock, lottery.draw and backend pushes drive the round header and the
 * balance. tap() spaces repeat taps on one view and idles the main looper, so each tap's work is
 * done before the next check.
 */
package com.selreria.game

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.activity.RichTextActivity
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.service.WebSocketService
import com.selreria.common.service.WSListener
import com.selreria.game.bean.AwardHistoryBean
import com.selreria.game.dialog.AmountInputDialogFragment
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.feature.game.award.AwardHistoryActivity
import com.selreria.game.feature.game.bet.v.BetConfirmDialogFragment
import com.selreria.game.feature.game.bet.v.BetsMainActivity
import com.selreria.game.feature.game.bet.v.BetsMenuDialogFragment
import com.selreria.game.feature.game.bet.v.ChangeCoinDialogFragment
import com.selreria.game.feature.game.record.BetsRecordsDetailsActivity
import com.selreria.game.router.GameRouter
import com.selreria.game.ui.widget.bet.BettingBarView
import com.selreria.lib_live.connect
import com.selreria.lib_live.touch
import com.selreria.lib_live.word
import com.selreria.live.Phone
import com.selreria.main.feature.main.MainActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.selreria.lib_live.topupForm
import com.selreria.betting.feature.record.BettingRecordActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import android.os.Looper
import com.selreria.common.utils.MoneyFormat
import standin.backend.Backend
import standin.backend.LotteryRoutes
import standin.backend.State
import com.selreria.lib_live.toastText

/** The lottery bet page and what it opens, from the main screen with the device account. */
@RunWith(RobolectricTestRunner::class)
class LotteryTest {
    /**
     * Nullable so stop() can skip shutdown when a test failed before open() started it.
     */
    private var backend: Backend? = null
    private lateinit var phone: Phone
    private lateinit var user: State.Account
    /**
     * A getter, so it follows the current test's backend on each use.
     */
    private val lottery get() = LotteryRoutes.of(backend)

    @After
    fun stop() {
        backend?.shutdown()
    }

    /** The main screen, then the bet page of [game] as a game tile opens it. */
    private fun open(game: String, balance: Double = 1000.0, coin: Long = 0): BetsMainActivity {
        backend = Backend.start(18080, "local-sign-key")
        phone = Phone().launch()
        phone.runUntilShown<MainActivity>(60_000)
        user = backend!!.state().account(UserLiveData.get().value!!.show_id)!!
        // Set on the server's account; open() then waits for it on tvBalance.
        user.balance = balance
        // the main screen's websocket first: a bet page opened without a client id reconnects, and a push then is lost
        phone.connect()
        // A coin above 0 goes under the same key the page saves its chosen chip to, and commit
        // writes it before the page opens.
        if (coin > 0) phone.app.getSharedPreferences("shared_preferences_bet_name", Context.MODE_PRIVATE).edit().putLong("key_selected_coin", coin).commit()
        GameRouter.routeBetMainActivity(game)
        val page = phone.runUntilShown<BetsMainActivity>()!!
        // The page is ready once its bars exist and tvBalance reads the balance as MoneyFormat
        // gives it, for example 1000.0 as "1,000.00".
        assertTrue(phone.runUntil { bars(page).isNotEmpty() && text(page.window.decorView, R.id.tvBalance) == MoneyFormat.format(balance) })
        return page
    }

    /**
     * Every child of llBetContent is cast to BettingBarView, one bar per play or digit position.
     */
    private fun bars(page: BetsMainActivity) =
        page.findViewById<LinearLayout>(R.id.llBetContent).let { l -> (0 until l.childCount).map { l.getChildAt(it) as BettingBarView } }

    private fun cell(page: BetsMainActivity, bar: Int, index: Int): View {
        // The bar's list is measured unbounded and laid out 1080x4000, so a holder exists for any
        // index; the !! fails if the index lies beyond the list.
        val list = bars(page)[bar].getRecyclerView()
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(index)!!.itemView
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()
    /**
     * The fill colour of the GradientDrawable behind the first child of the cell's holder frame,
     * in its current state, which differs between picked and unpicked.
     */
    private fun colour(cell: View) = (cell.findViewById<ViewGroup>(R.id.flItemViewHolder).getChildAt(0).background.current as GradientDrawable).color!!.defaultColor
    private fun total(page: BetsMainActivity) = text(page.window.decorView, R.id.tvBettingAmount)
    private fun toast() = toastText()

    private inline fun <reified F : Fragment> shown(page: BetsMainActivity): F {
        // Looks only in the page's own fragment manager; if no F turns up within the wait,
        // single() throws and fails the test there.
        phone.runUntil { page.supportFragmentManager.fragments.any { it is F && it.view != null } }
        return page.supportFragmentManager.fragments.filterIsInstance<F>().single()
    }

    /**
     * The last tap time of each view, for tap()'s spacing.
     */
    private val tapped = mutableMapOf<View, Long>()

    /** A user's tap, after the 600 ms (clickWithTrigger's) in which a control takes no second tap. */
    private fun tap(view: View) {
        // Sleeps until 650 ms after this view's last tap, 50 ms past the 600 ms window; a second
        // tap 200 ms after the first sleeps 450 ms.
        tapped[view]?.let { Thread.sleep(maxOf(0, it + 650 - System.currentTimeMillis())) }
        view.performClick()
        tapped[view] = System.currentTimeMillis()
        // idle runs every main-looper task due now, so the click's results show before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The menu icon is the toolbar's only view whose class is exactly ImageView; subclasses do not
     * match.
     */
    private fun menuIcon(page: BetsMainActivity) = page.findViewById<ViewGroup>(R.id.toolbar).all().single { it.javaClass == ImageView::class.java }

    private fun confirmView(page: BetsMainActivity): View {
        val dialog = shown<BetConfirmDialogFragment>(page)
        // The confirm dialog hosts its content in a child fragment, whose view is returned.
        phone.runUntil { dialog.childFragmentManager.fragments.firstOrNull()?.view?.isShown == true }
        return dialog.childFragmentManager.fragments.first().requireView()
    }

    @Test
    fun aGameOpensWithItsTitlePlaysOddsAndRoundCountdown() {
        val page = open("kuaisan")
        val round = lottery.games["kuaisan"]!!.number
        // A countdown reading 01:ss or 02:ss shows that the page has its round timing.
        assertTrue(phone.runUntil { phone.texts().any { it.matches(Regex("0[12]:\\d\\d")) } })
        val texts = phone.texts()
        assertTrue(texts.containsAll(listOf("Fast Three", "Round $round", "Round ${round.dropLast(3)}001", "Sum", "Single", "Big", "Small", "Odd", "Even", "1.95")))
        // the play grids: 4 columns for the sums, 3 for the single dice
        assertEquals(listOf(4 to 4, 3 to 6), bars(page).map { (it.getRecyclerView().layoutManager as GridLayoutManager).spanCount to it.getRecyclerView().adapter!!.itemCount })
    }

    @Test
    fun theRoundHeaderLocksOnGameLockAwardAndRollsForwardOnGameDoAward() {
        val page = open("kuaisan")
        val header = page.findViewById<View>(R.id.headerView)
        val first = lottery.games["kuaisan"]!!.number
        lottery.lock("kuaisan")
        // Locking the round shows Drawing on the left and Betting closed on the right.
        assertTrue(phone.runUntil { text(header, R.id.tvLeftMsg) == "Drawing" && text(header, R.id.tvRightMsg) == "Betting closed" })
        lottery.draw("kuaisan", "2", "4", "6")
        val next = lottery.games["kuaisan"]!!.number
        // The draw moves the new round, with a fresh countdown, to the right and leaves the drawn
        // round with its three dice on the left.
        assertTrue(phone.runUntil { text(header, R.id.tvRightTitle) == "Round $next" && text(header, R.id.tvRightMsg).matches(Regex("0[12]:\\d\\d")) })
        assertEquals("Now round $next", toast())
        assertEquals("Round $first", text(header, R.id.tvLeftTitle))
        assertEquals(3, header.findViewById<RecyclerView>(R.id.rvLastRound).adapter!!.itemCount)
        // locked again, and the draw's notice never reaches the page: its 10 s poll while drawing gets the rolled round
        lottery.lock("kuaisan")
        assertTrue(phone.runUntil { text(header, R.id.tvRightMsg) == "Betting closed" })
        // Reflection takes the page's private mWsListener and removes it from WebSocketService, so
        // the page no longer hears pushes.
        WebSocketService.removeListener(BetsMainActivity::class.java.getDeclaredField("mWsListener").apply { isAccessible = true }.get(page) as WSListener)
        // With drawAt at the current time, the backend's round moves on, as the next checks show.
        lottery.games["kuaisan"]!!.drawAt = System.currentTimeMillis()
        assertTrue(phone.runUntil { text(header, R.id.tvRightMsg).matches(Regex("0[12]:\\d\\d")) })
        assertEquals("Round ${lottery.games["kuaisan"]!!.number}", text(header, R.id.tvRightTitle))
        assertEquals("Round $next", text(header, R.id.tvLeftTitle))
        assertEquals("Now round $next", toast())
    }

    @Test
    fun picksRandomPickAndClearMakeTheRunningTotal() {
        val page = open("kuaisan")
        // One Sum pick and the third Single die at the chip of 10: 2 × 10 = 20.00.
        tap(cell(page, 0, 0))
        tap(cell(page, 1, 2))
        assertEquals("2 bets, total 20.00", total(page))
        // Read after the picks, where the unpicked first die and the picked third differ in
        // colour.
        assertNotEquals(colour(cell(page, 1, 0)), colour(cell(page, 1, 2))) // the picked die shows picked
        // Tapping a picked cell again unpicks it.
        tap(cell(page, 1, 2))
        assertEquals("1 bets, total 10.00", total(page))
        // ivRandom and ivClear are read as TextViews for their labels.
        assertEquals(listOf("Random", "Clear"), listOf(text(page.window.decorView, R.id.ivRandom), text(page.window.decorView, R.id.ivClear)))
        tap(page.findViewById<View>(R.id.ivRandom))
        assertEquals("2 bets, total 20.00", total(page))
        // one random pick in each play
        assertEquals(listOf(1, 1), bars(page).map { (it.getRecyclerView().adapter as MultiTypeAdapter).items.count { (it as BetItemInfo).isSelected } })
        tap(page.findViewById<View>(R.id.ivClear))
        phone.runUntil { total(page).startsWith("0") }
        assertEquals("0 bets, total 0.00", total(page))
    }

    @Test
    fun fourDTakesOneDigitPerPositionAndBetsThemAsOneItem() {
        val page = open("sonic4d")
        assertTrue(phone.texts().containsAll(listOf("Sonic 4D", "4D prize:5000", "2D prize:50")))
        assertEquals(listOf("Thousands", "Hundreds", "Tens", "Units"), bars(page).map { it.getTitleView().text.toString() })
        tap(cell(page, 0, 0)) // 1
        tap(cell(page, 0, 2)) // 3 replaces 1 in the first position
        tap(cell(page, 1, 9)) // 0
        tap(cell(page, 2, 4)) // 5
        // No bet counts until all four positions hold a digit.
        assertEquals("0 bets, total 0.00", total(page))
        tap(cell(page, 3, 6)) // 7
        // Four digits make one item: 1 × 10 = 10.00.
        assertEquals("1 bets, total 10.00", total(page))
        tap(page.findViewById<View>(R.id.btnBet))
        val confirm = confirmView(page)
        tap(confirm.findViewById<View>(R.id.btnBet))
        assertTrue(phone.runUntil { lottery.orders.isNotEmpty() })
        val order = lottery.orders.single()
        // The digits joined by '&' in position order.
        assertEquals("3&0&5&7", order.game_item_keys)
        assertEquals("4d_zhixuan;", order.game_sub)
        // 1000 - 10 = 990.
        assertEquals(990.0, user.balance, 0.0)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the chips' words measured as drawn
    fun aChipIsChosenSavedAndACustomAmountMustLieWithinTheLimits() {
        val page = open("kuaisan")
        tap(page.findViewById<View>(R.id.tvCoin))
        val dialog = shown<ChangeCoinDialogFragment>(page)
        phone.runUntil { dialog.dialog?.findViewById<RecyclerView>(R.id.list)?.adapter != null }
        assertTrue(phone.texts().contains("Close"))
        // its white Close lies on its grey placeholder, not on the dialog's white
        val close = dialog.requireDialog().findViewById<View>(R.id.ivClose)
        val label = word(close)
        // Close's placeholder must be at least as large as the measured word in both directions.
        assertTrue(phone.runUntil { label.width > 0 && close.width >= label.width && close.height >= label.height })
        val list = dialog.requireDialog().findViewById<RecyclerView>(R.id.list)
        // the title stands above the chips
        assertTrue(list.top >= dialog.requireDialog().findViewById<View>(R.id.tvTitle).bottom)
        assertEquals(6, list.adapter!!.itemCount) // five configured coins and the custom slot
        list.measure(0, 0); list.layout(0, 0, 1080, 1000)
        // The custom slot's label fits on one line.
        assertEquals(1, list.findViewHolderForAdapterPosition(5)!!.itemView.findViewById<TextView>(R.id.tvCoin).lineCount)
        tap(list.findViewHolderForAdapterPosition(5)!!.itemView)
        // The custom slot opens an amount input as a child fragment of the chooser.
        phone.runUntil { dialog.childFragmentManager.fragments.isNotEmpty() }
        val input = (dialog.childFragmentManager.fragments.single() as DialogFragment).requireView()
        input.findViewById<EditText>(R.id.etAmountInput).setText("5")
        tap(input.findViewById<View>(R.id.btn_confirm))
        // 5 lies outside the limits and is refused with the common correct-amount string.
        assertEquals(page.getString(R.string.common_input_correct_amount), toast())
        input.findViewById<EditText>(R.id.etAmountInput).setText("25")
        tap(input.findViewById<View>(R.id.btn_confirm))
        // Confirming applies the chosen 25 to the page.
        tap(dialog.requireDialog().findViewById<View>(R.id.btnConfirm))
        phone.runUntil { text(page.window.decorView, R.id.tvCoin) == "25" }
        assertEquals("25", text(page.window.decorView, R.id.tvCoin))
        // Saved as a Long under the same key open() writes.
        assertEquals(25L, page.getSharedPreferences("shared_preferences_bet_name", Context.MODE_PRIVATE).getLong("key_selected_coin", 0))
        tap(cell(page, 0, 0))
        // One pick at the new chip: 1 × 25 = 25.00.
        assertEquals("1 bets, total 25.00", total(page))
        // a touch on the Close word closes the dialog
        tap(page.findViewById<View>(R.id.tvCoin))
        phone.touch(word(shown<ChangeCoinDialogFragment>(page).requireDialog().findViewById(R.id.ivClose)))
        assertTrue(phone.runUntil { page.supportFragmentManager.fragments.none { it is ChangeCoinDialogFragment } })
    }

    @Test
    fun aConfirmedBetWithAMultipleAndAPicksOwnAmountCreatesTheOrderDebitsTheBalanceAndClearsThePicks() {
        val page = open("kuaisan")
        val round = lottery.games["kuaisan"]!!.number
        tap(cell(page, 0, 0))
        tap(cell(page, 0, 1))
        tap(page.findViewById<View>(R.id.btnBet))
        val confirm = confirmView(page)
        assertEquals(View.GONE, confirm.findViewById<View>(R.id.rbBetMultiple5).visibility) // four multiples configured
        // Multiple 2 doubles the total: 2 picks × 10 × 2 = 40.00.
        tap(confirm.findViewById<View>(R.id.rbBetMultiple2))
        assertEquals("2 bets, total 40.00", text(confirm, R.id.tvTotalBets))
        // one pick's own amount: 30 instead of the chip's 10
        val picks = confirm.findViewById<RecyclerView>(R.id.rvBetSelect)
        picks.measure(0, 0); picks.layout(0, 0, 1080, 1000)
        assertEquals("Close", text(confirm, R.id.ivDialogClose))
        // the picks' and the round's texts read on the page's white
        assertTrue(listOf(R.id.tvBetState, R.id.tvBetMultiple, R.id.tvCoinMultiple).all { ColorUtils.calculateContrast(confirm.findViewById<TextView>(it).currentTextColor, Color.WHITE) >= 3 })
        // Tapping the first pick opens an AmountInputDialogFragment nested in the confirm content
        // fragment.
        tap(picks.findViewHolderForAdapterPosition(0)!!.itemView)
        val confirmFragment = shown<BetConfirmDialogFragment>(page).childFragmentManager.fragments.first()
        phone.runUntil { confirmFragment.childFragmentManager.fragments.any { it is AmountInputDialogFragment } }
        val input = confirmFragment.childFragmentManager.fragments.filterIsInstance<AmountInputDialogFragment>().single().requireView()
        input.findViewById<EditText>(R.id.etAmountInput).setText("30")
        tap(input.findViewById<View>(R.id.btn_confirm))
        // Picks of 30 and 10 make 40, times multiple 2 = 80.00.
        assertEquals("2 bets, total 80.00", text(confirm, R.id.tvTotalBets))
        tap(confirm.findViewById<View>(R.id.btnBet))
        // The page's total back at 0 bets shows the picks were cleared after the bet.
        assertTrue(phone.runUntil { total(page).startsWith("0 bets") })
        val order = lottery.orders.single()
        assertEquals(listOf(round, "zonghe;", 2, 80.0), listOf(order.game_number, order.game_sub, order.multiple, order.total_cost))
        // Compared as a set, so the keys' order does not matter.
        assertEquals(setOf("zonghe_da", "zonghe_xiao"), order.game_item_keys.split(",").toSet())
        // 1000 - 80 = 920.
        assertEquals(920.0, user.balance, 0.0)
        // Under 1000 the balance shows with no thousands comma.
        assertTrue(phone.runUntil { text(page.window.decorView, R.id.tvBalance) == "920.00" })
        assertEquals("Bet placed", toast())
    }

    @Test
    fun canBetRefusesALockedRoundNoPickALowBalanceAndOverTheMaximum() {
        // A balance of 15 and a saved chip of 20,000 make each refusal come in turn.
        val page = open("kuaisan", balance = 15.0, coin = 20_000)
        val bet = page.findViewById<View>(R.id.btnBet)
        // With no pick, the first refusal is about picking.
        tap(bet)
        assertEquals("Pick a bet item", toast())
        tap(cell(page, 0, 0))
        tap(cell(page, 0, 1))
        tap(bet)
        // Two picks at 20,000 = 40,000, more than the balance of 15.
        assertEquals("Not enough balance", toast())
        user.balance = 1e6
        backend!!.push("amount_change", mapOf("balance" to 1e6))
        // The raised balance is set on the account and pushed; the app must hold it before the
        // next try.
        assertTrue(phone.runUntil { UserLiveData.get().value?.balance == 1e6 })
        // Six Single picks join the two Sum picks: 8 × 20,000 = 160,000, over the 100,000 maximum.
        for (i in 0 until 6) tap(cell(page, 1, i))
        tap(bet)
        assertEquals("The maximum bet is 100000", toast())
        // With the round locked, betting is refused last of all.
        lottery.lock("kuaisan")
        assertTrue(phone.runUntil { text(page.findViewById(R.id.headerView), R.id.tvLeftMsg) == "Drawing" })
        tap(bet)
        assertEquals("Betting closed", toast())
        // None of the refusals opened the confirm dialog.
        assertTrue(page.supportFragmentManager.fragments.none { it is BetConfirmDialogFragment })
    }

    @Test
    fun theBalanceFollowsAmountChangeAndOpensTopUp() {
        val page = open("kuaisan")
        val balance = page.findViewById<TextView>(R.id.tvBalance)
        // MoneyFormat groups thousands with a comma.
        assertEquals("1,000.00", balance.text.toString())
        user.balance = 1500.0
        backend!!.push("amount_change", mapOf("balance" to 1500.0))
        assertTrue(phone.runUntil { balance.text.toString() == "1,500.00" })
        tap(balance)
        // Tapping the balance opens the top-up form.
        assertNotNull(phone.topupForm())
    }

    @Test
    fun theMenuOpensAwardHistoryAndTheRules() {
        val page = open("kuaisan")
        tap(menuIcon(page))
        var menu = shown<BetsMenuDialogFragment>(page)
        tap(menu.requireView().findViewById<View>(R.id.tvPlayRule))
        val rules = phone.runUntilShown<RichTextActivity>()!!
        assertTrue(phone.texts().contains("Rules"))
        rules.finish()
        // The bet page must be back before the menu opens again.
        phone.runUntilShown<BetsMainActivity>()
        tap(menuIcon(page))
        // The fragment type comes from menu's declared type.
        menu = shown(page)
        tap(menu.requireView().findViewById<View>(R.id.tvAwardHistory))
        assertNotNull(phone.runUntilShown<AwardHistoryActivity>())
        assertTrue(phone.texts().contains("Draw history"))
    }

    @Test
    fun awardHistoryListsTheDrawsAndLoadsMore() {
        open("kuaisan")
        // Twelve draws, more than the history's first page of ten.
        repeat(12) { lottery.draw("kuaisan", "1", "1", "${it % 6 + 1}") }
        // The round number's prefix with 001, the base for the titles checked below.
        val first = lottery.games["kuaisan"]!!.number.dropLast(3) + "001"
        GameRouter.routeAwardHistoryActivity("kuaisan")
        val history = phone.runUntilShown<AwardHistoryActivity>()!!
        // A lambda, so each call finds the list afresh after it reloads.
        val list = { history.window.decorView.findViewsWithType<RecyclerView>().first { it.id == R.id.recyclerView } }
        assertTrue(phone.runUntil { list().adapter?.itemCount == 10 })
        assertTrue(phone.texts().contains("Fast Three (${first.dropLast(3)}012)"))
        // Scrolling down loads the next page, taking the list to 13.
        list().smoothScrollBy(0, 400)
        assertTrue(phone.runUntil { list().adapter?.itemCount == 13 })
        lottery.draw("kuaisan", "6", "6", "6")
        history.window.decorView.findViewsWithType<SmartRefreshLayout>().first().autoRefresh()
        // After one more draw, pulling to refresh puts the round ending in 014 at the top.
        assertTrue(phone.runUntil { ((list().adapter as MultiTypeAdapter).items.first() as AwardHistoryBean).game_number == first.dropLast(3) + "014" })
    }

    @Test
    fun onATurnOfThePhoneTheChipChooserClosesAndTheConfirmDialogKeepsItsPicksAndBetsThem() {
        val page = open("kuaisan")
        val round = lottery.games["kuaisan"]!!.number
        tap(page.findViewById<View>(R.id.tvCoin))
        shown<ChangeCoinDialogFragment>(page)
        page.recreate() // as on turning the phone
        assertTrue(phone.runUntil { phone.current.let { it is BetsMainActivity && it !== page && bars(it).isNotEmpty() } })
        // The rebuilt page replaces page for the rest of the test.
        var again = phone.current as BetsMainActivity
        // the chooser, whose choice would reach no page now, closes
        assertTrue(phone.runUntil { again.supportFragmentManager.fragments.none { it is ChangeCoinDialogFragment } })
        tap(cell(again, 0, 0))
        tap(cell(again, 0, 1))
        tap(again.findViewById<View>(R.id.btnBet))
        assertEquals("2 bets, total 20.00", text(confirmView(again), R.id.tvTotalBets))
        // A second rebuild, this time with the confirm dialog open.
        again.recreate()
        assertTrue(phone.runUntil { phone.current.let { it is BetsMainActivity && it !== again } })
        again = phone.current as BetsMainActivity
        val confirm = confirmView(again)
        assertEquals("2 bets, total 20.00", text(confirm, R.id.tvTotalBets))
        // The restored dialog holds one content fragment, not a second one added on restore.
        assertEquals(1, shown<BetConfirmDialogFragment>(again).childFragmentManager.fragments.size)
        tap(confirm.findViewById<View>(R.id.btnBet))
        // the bet closes the rebuilt dialog
        assertTrue(phone.runUntil { lottery.orders.isNotEmpty() && again.supportFragmentManager.fragments.none { it is BetConfirmDialogFragment } })
        // The order keeps the round in force before the rebuilds and the two picks at 10 each.
        assertEquals(listOf(round, "zonghe_da,zonghe_xiao", 20.0), lottery.orders.single().let { listOf(it.game_number, it.game_item_keys, it.total_cost) })
    }

    @Test
    fun awardHistoryShowsTheSameGamesDrawsOnATurnOfThePhone() {
        open("kuaisan")
        lottery.draw("kuaisan", "1", "1", "2")
        GameRouter.routeAwardHistoryActivity("kuaisan")
        val history = phone.runUntilShown<AwardHistoryActivity>()!!
        assertTrue(phone.runUntil { phone.texts().any { it.startsWith("Fast Three (") } })
        history.recreate()
        // After recreate the new history screen again shows the same game's draws.
        assertTrue(phone.runUntil { phone.current.let { it is AwardHistoryActivity && it !== history } && phone.texts().any { it.startsWith("Fast Three (") } })
        // One fragment, not a second copy added on restore.
        assertEquals(1, (phone.current as AwardHistoryActivity).supportFragmentManager.fragments.size)
    }

    @Test
    fun theRecordsListTheSettledOrderWhoseDetailsShowItAndCopyItsId() {
        val page = open("kuaisan")
        tap(cell(page, 0, 0)) // big
        tap(cell(page, 1, 2)) // a three
        tap(page.findViewById<View>(R.id.btnBet))
        tap(confirmView(page).findViewById<View>(R.id.btnBet))
        assertTrue(phone.runUntil { lottery.orders.isNotEmpty() })
        // The draw settles the order, after which its status reads "2".
        lottery.draw("kuaisan", "3", "5", "6")
        val order = lottery.orders.single()
        assertEquals("2", order.status)
        tap(menuIcon(page))
        tap(shown<BetsMenuDialogFragment>(page).requireView().findViewById<View>(R.id.tvBetsRecord))
        phone.runUntilShown<BettingRecordActivity>()
        // The records list names the order by game and round.
        assertTrue(phone.runUntil { phone.texts().contains("Fast Three(${order.game_number})") })
        assertTrue(phone.texts().contains("Single-3;Sum-Big;")) // the picks by play
        var row: View = phone.current!!.window.decorView.findViewsWithText("Fast Three(${order.game_number})").single()
        // Climbs from the text to the row view the RecyclerView holds, so the tap reaches the
        // row's listener.
        while (row.parent !is RecyclerView) row = row.parent as View
        tap(row)
        val details = phone.runUntilShown<BetsRecordsDetailsActivity>()!!
        assertTrue(phone.runUntil { phone.texts().contains(order.order_id) })
        // The stake is 20.00; 19.50 is Big's 10 at odds 1.95, part of 39.30 won.
        assertTrue(phone.texts().containsAll(listOf("Won", "Fast Three (${order.game_number})", "20.00", "39.30", "Big", "19.50")))
        assertTrue(phone.texts().containsAll(listOf("Plays:", "Bet time:", "Total stake:", "Winnings:", "Order no.:", "Draw:")))
        assertTrue(phone.texts().any { it.split(",").toSet() == setOf("Sum", "Single") })
        // Tapping the order id copies it to the clipboard.
        tap(phone.current!!.window.decorView.findViewsWithText(order.order_id).single())
        val clip = details.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals(order.order_id, clip.getItemAt(0).text.toString())
    }

    /**
     * The view and all its descendants, depth first, each parent before its children.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: listOf())

    private inline fun <reified V : View> View.findViewsWithType(): List<V> = all().filterIsInstance<V>()

    /**
     * Exact text match, unlike LiveBetsTest's helper of the same name, which matches a prefix and
     * returns one view.
     */
    private fun View.findViewsWithText(text: String) = findViewsWithType<TextView>().filter { it.text.toString() == text }
}
