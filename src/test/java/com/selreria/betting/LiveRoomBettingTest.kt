/*
 * Robolectric tests of betting inside a live room. room() starts a local Backend, applies any
 * setup, launches the app, connects its socket, sets the balance and enters the first room of the
 * "Show" category. betFromTheRoom() then walks the betting entry to a match sheet and places a
 * stake. The tests check the balance and orders held by the Backend together with what the room's
 * dialogs and chat rows show. shownViews puts the showing dialogs ahead of the screen, so lookups
 * find the dialog's text first. stop() shuts the Backend and waits for the socket to end.
 */
package com.selreria.betting

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.selreria.betting.feature.betmain.BetMatchDialog
import com.selreria.betting.feature.betmain.BettingDialog
import com.selreria.betting.feature.live.v.ChooseBettingGameDialogFragment
import com.selreria.betting.feature.record.BettingRecordDialogFragment
import com.selreria.betting.widgets.BetItemBg
import com.selreria.common.data.entitys.live.LiveCategory
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.game.feature.game.bet.v.LiveBetsDialogFragment
import com.selreria.lib_live.awaitSocketEnd
import com.selreria.lib_live.connect
import com.selreria.lib_live.feature.live.list.LiveListActivity
import com.selreria.lib_live.feature.live.player.PlayerActivity
import com.selreria.lib_live.fragments
import com.selreria.lib_live.showedToast
import com.selreria.lib_live.texts
import com.selreria.live.Phone
import com.selreria.main.feature.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.Backend
import standin.backend.BettingRoutes
import standin.backend.LiveRoutes
import java.text.SimpleDateFormat
import java.util.Date

/** Betting inside a live room: the room's betting entry, its match sheet, follow-bets, records and rewards. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class LiveRoomBettingTest {
    private var backend: Backend? = null
    private lateinit var phone: Phone
    private lateinit var bets: BettingRoutes

    @After
    fun stop() {
        backend?.shutdown()
        // lateinit check: a test that failed before launching has no phone to wait for.
        if (::phone.isInitialized) phone.awaitSocketEnd()
    }

    /**
     * Looked up again on every read, by the logged-in user's show_id, so it needs a launched,
     * logged-in app.
     */
    private val account get() = backend!!.state().account(UserLiveData.get().value!!.show_id)!!

    /** The app started with [balance], then the first show room entered from its list. */
    private fun room(balance: Double, setup: (Backend) -> Unit = {}) {
        val server = Backend.start(18080, "local-sign-key").also { backend = it }
        bets = BettingRoutes.of(server)
        // Runs before the app launches, so room changes such as sportType are in place before the
        // app loads the room.
        setup(server)
        phone = Phone().launch()
        assertNotNull(phone.runUntilShown<MainActivity>(60_000))
        phone.connect()
        // Set after login, since account needs the logged-in user.
        account.balance = balance
        AppRouter.routeLiveListActivity(LiveCategory("1", "Show", "", ""))
        phone.runUntilShown<LiveListActivity>()!!
        fun list() = phone.current?.findViewById<RecyclerView>(com.selreria.lib_live.R.id.recyclerView)
            ?.takeIf { (it.adapter?.itemCount ?: 0) > 0 }
        assertTrue(phone.runUntil { list() != null })
        pause()
        list()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        phone.runUntilShown<PlayerActivity>()!!
        val me = account.show_id
        // Entering the room counts only once the Backend lists the user among room 101's viewers.
        assertTrue(phone.runUntil { me in LiveRoutes.of(server).rooms["101"]!!.viewers })
        pause()
    }

    /** Places a bet of [stake] on the first odd of a basketball live match (its league opened) from the room's betting entry. */
    private fun betFromTheRoom(stake: String, open: Boolean = true) {
        // open is false when the caller has already opened the entry.
        if (open) tap(roomView(com.selreria.lib_live.R.id.ivBetting))
        tap(row(shown("Basketball")))
        tap(shown("Basketball League A"))
        tap(row(shown("Home 2011")))
        // The chooser must be hidden but still present while the match sheet is open.
        assertTrue(phone.runUntil { dialog<BetMatchDialog>() != null && dialog<ChooseBettingGameDialogFragment>()?.dialog?.isShowing == false })
        pause()
        // cell climbs to the BetItemBg that holds the 1.95 odds; the tap goes to its background.
        tap(cell(shown("1.95")).getItemBg())
        // Waits for the slip's dialog to show, then takes the fragment itself.
        val slip = phone.runUntil { dialog<BettingDialog>()?.dialog?.isShowing == true }.let { dialog<BettingDialog>()!! }
        slip.dialog!!.findViewById<EditText>(R.id.etAmountInput).setText(stake)
        pause()
        // cusvBetting places the bet with the stake typed into etAmountInput.
        slip.dialog!!.findViewById<View>(R.id.cusvBetting).performClick()
    }

    @Test
    fun theRoomsEntryCountsLiveMatchesBySportAndAMatchSheetPlacesTheRoomsBet() {
        room(100.0)
        tap(roomView(com.selreria.lib_live.R.id.ivBetting))
        // the soccer leagues with live matches first, with each sport's count of live matches
        assertNotNull(shown("Football League A"))
        // Basketball's row must count 2 live matches in its tvBettingNum.
        assertEquals("2", (row(shown("Basketball")) as ViewGroup).let(::views).filterIsInstance<TextView>()
            .single { it.id == R.id.tvBettingNum }.text.toString())
        betFromTheRoom("20", open = false)
        // 100 − 20 = 80 once the bet is accepted.
        assertTrue(phone.runUntil { account.balance == 80.0 })
        val order = bets.orders.single()
        assertEquals("101", order.liveId)
        // The order carries the room id 101 and the match 2011 that was tapped.
        assertEquals("2011", order.legs.single().get("match_id").asString)
    }

    @Test
    fun theEntrysLotteryTabOpensTheBetPanelOfTheGameChosen() {
        room(0.0)
        tap(roomView(com.selreria.lib_live.R.id.ivBetting))
        tap(shown(app(com.selreria.game.R.string.game_lottery_game)))
        tap(row(shown("Fast Three")))
        // Here the chooser is gone entirely, unlike the sport path, where it stays hidden.
        assertTrue(phone.runUntil { dialog<LiveBetsDialogFragment>() != null && dialog<ChooseBettingGameDialogFragment>() == null })
    }

    @Test
    fun aBetInTheRoomShowsAsAChatRowWhoseFollowOpensTheSlipFilledWithIt() {
        room(100.0)
        betFromTheRoom("20")
        assertTrue(phone.runUntil { account.balance == 80.0 })
        pause()
        // Taps the follow-bet link in the chat row that the bet produced.
        tapLink(shownWith(app(R.string.betting_follow_bet)))
        val slip = phone.runUntil { dialog<BettingDialog>()?.dialog?.isShowing == true }.let { dialog<BettingDialog>()!! }
        // The slip is filled with the followed stake, shown as "20.0".
        assertEquals("20.0", slip.dialog!!.findViewById<EditText>(R.id.etAmountInput).text.toString())
        pause()
        slip.dialog!!.findViewById<View>(R.id.cusvBetting).performClick()
        // Following places a second 20: 80 − 20 = 60, on the same match 2011.
        assertTrue(phone.runUntil { account.balance == 60.0 })
        assertEquals(listOf("2011", "2011"), bets.orders.map { it.legs.single().get("match_id").asString })
    }

    @Test
    fun aStakeTypedIntoTheFollowSlipStaysThroughItsOddsRefresh() {
        room(100.0)
        betFromTheRoom("20")
        assertTrue(phone.runUntil { account.balance == 80.0 })
        pause()
        tapLink(shownWith(app(R.string.betting_follow_bet)))
        val slip = phone.runUntil { dialog<BettingDialog>()?.dialog?.isShowing == true }.let { dialog<BettingDialog>()!!.dialog!! }
        val amount = slip.findViewById<EditText>(R.id.etAmountInput)
        // A different stake from the followed 20, so a refresh that refilled the slip would show.
        amount.setText("30")
        // the slip refreshes its odds as its countdown of 10 s runs out
        val countDown = slip.findViewById<TextView>(R.id.tvBetCountDown)
        assertTrue(phone.runUntil { countDown.text == "1" })
        // The countdown reaching 1 and then showing 9 again means a refresh has happened.
        assertTrue(phone.runUntil { countDown.text == "9" })
        assertEquals("30", amount.text.toString())
    }

    @Test
    fun theRoomsRecordsSheetShowsTodaysSportOrdersOrTheLotteryOnes() {
        room(0.0)
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        bets.orders += order("1012", today)
        // An old day's order, which today's records must not show.
        bets.orders += order("1013", "2020-01-01")
        tap(roomView(com.selreria.lib_live.R.id.ivBettingRecord))
        assertTrue(phone.runUntil { shownViews().any { it is TextView && it.isShown && it.text.contains("Home 1012") } })
        // Only today's order 1012 is listed.
        assertTrue(shownViews().none { it is TextView && it.text.contains("Home 1013") })
        // lottery records instead: none today, and no sport totals
        pause()
        tap(roomView(R.id.tvTitle))
        // Switches the records sheet to lottery records.
        tap(roomView(R.id.radioBtnLottery))
        assertTrue(phone.runUntil { shownViews().none { it is TextView && it.isShown && it.text.contains("Home 1012") } })
        // The lottery view hides the llBottom totals.
        assertTrue(!dialog<BettingRecordDialogFragment>()!!.requireView().findViewById<View>(R.id.llBottom).isShown)
    }

    @Test
    fun theWinNoticeInTheRoomClaimsTheBetsRewardForTheAnchor() {
        room(100.0)
        betFromTheRoom("20")
        assertTrue(phone.runUntil { account.balance == 80.0 })
        bets.settle(bets.orders.single().serial, true)
        // The win is settled in the Backend, so the balance is read from there without the app.
        assertEquals(119.1, account.balance, 0.001)
        tapLink(shownWith(app(com.selreria.lib_live.R.string.lib_live_reward_anchor)))
        // Picks the 0.19 reward: 119.1 − 0.19 = 118.91 below.
        tap(row(shown("0.19")))
        // the slip's own "Bet placed" may come after it
        assertTrue(phone.runUntil { phone.showedToast(app(R.string.betting_reward_success)) })
        assertEquals(118.91, account.balance, 0.001)
    }

    @Test
    fun theRoomMadeAgainWithItsRecordsSheetAndMatchSheetOpenShowsTheRoomAgain() {
        // The setup runs before launch, so the room already has sportType "2" when the app enters
        // it.
        room(0.0) { LiveRoutes.of(it).rooms["101"]!!.sportType = "2" }
        bets.orders += order("1012", SimpleDateFormat("yyyy-MM-dd").format(Date()))
        tap(roomView(com.selreria.lib_live.R.id.ivBettingRecord))
        // Reads only the records dialog's views, so the same text elsewhere does not count.
        fun records() = dialog<BettingRecordDialogFragment>()?.view?.let(::views).orEmpty().any { it is TextView && it.isShown && it.text.contains("Home 1012") }
        assertTrue(phone.runUntil { records() })
        // the game card opens the sheet of the room's match, basketball's running one
        fun game() = phone.fragments().mapNotNull { it.view?.findViewById<View>(com.selreria.lib_live.R.id.cvGame) }.firstOrNull { it.isShown }
        assertTrue(phone.runUntil { game() != null })
        pause()
        game()!!.performClick()
        fun sheet() = dialog<BetMatchDialog>()?.view?.texts().orEmpty()
        assertTrue(phone.runUntil { "Away 2011" in sheet() && "1.95" in sheet() })
        val screen = phone.current!!
        screen.recreate() // as when the system brings the room back
        // Waits up to 60 s for a new activity instance that shows the game card again.
        assertTrue(phone.runUntil(60_000) { phone.current !== screen && game() != null })
    }

    private fun order(match: String, date: String) = BettingRoutes.Order().apply {
        serial = "SP$match"
        // Reads account, so this must be called after room() has logged in.
        showId = account.show_id
        createdAt = "$date 10:00:00"
        this.date = date
        sport = 1
        type = 2
        stake = 10.0
        legs += JsonObject().apply {
            addProperty("match_id", match)
            addProperty("home_team_name", "Home $match")
            addProperty("away_team_name", "Away $match")
            addProperty("play_name", "ah")
            addProperty("odds", "1.9")
        }
    }

    /**
     * Reads app strings, so a label matches whatever language the app shows.
     */
    private fun app(id: Int) = phone.app.getString(id)

    /**
     * Returns false on every check, so it just lets 650 ms of app time pass.
     */
    private fun pause() = phone.runUntil(650) { false }

    private fun tap(v: View) {
        v.performClick()
        // Lets 300 ms pass after every tap for the screen to settle.
        phone.runUntil(300) { false }
    }

    /**
     * Depth-first, each group before its children.
     */
    private fun views(v: View): List<View> =
        if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf(v)

    /** The views on screen: the showing dialogs' first (topmost last), then the screen's. */
    private fun shownViews(): List<View> =
        phone.fragments().filterIsInstance<DialogFragment>().filter { it.dialog?.isShowing == true }.reversed()
            .flatMap { views(it.dialog!!.window!!.decorView) } + (phone.current?.window?.decorView?.let(::views) ?: emptyList())

    /**
     * Exact match, taken from the topmost showing dialog first.
     */
    private fun shownOrNull(text: String): TextView? =
        shownViews().filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text }

    private fun shown(text: String): TextView {
        phone.runUntil { shownOrNull(text) != null }
        // Waits first, then fails with the text that was asked for.
        return shownOrNull(text) ?: error("'$text' not shown")
    }

    private fun shownWith(part: String): TextView {
        // Matches any visible TextView that contains part, as chat rows hold more than the link
        // text.
        fun find() = shownViews().filterIsInstance<TextView>().firstOrNull { it.isShown && part in it.text.toString() }
        phone.runUntil { find() != null }
        return find() ?: error("'$part' not shown")
    }

    /**
     * first throws when no visible view on screen has the id.
     */
    private fun roomView(id: Int): View = shownViews().first { it.id == id && it.isShown }

    /**
     * Climbs parents until the view is a direct child of a RecyclerView.
     */
    private fun row(v: View): View = if (v.parent is RecyclerView) v else row(v.parent as View)

    /**
     * Climbs parents until it reaches the BetItemBg that wraps the odds text.
     */
    private fun cell(v: View): BetItemBg = if (v is BetItemBg) v else cell(v.parent as View)

    /** Taps the link part of a chat line, as a finger on it would. */
    private fun tapLink(v: TextView) = (v.text as Spanned).getSpans(0, v.text.length, ClickableSpan::class.java).last().onClick(v)

    /**
     * The first fragment of type D, whether or not its dialog is showing.
     */
    private inline fun <reified D : DialogFragment> dialog(): D? = phone.fragments().filterIsInstance<D>().firstOrNull()
}
