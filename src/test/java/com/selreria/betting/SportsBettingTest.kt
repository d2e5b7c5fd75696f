/*
 * Tests the sports betting hub through the running app against a local Backend. Each test first
 * calls hub(), which starts the server, runs an optional setup, launches the phone, sets the
 * logged-in account's balance and routes to BetMainActivity. The backend, phone and bets fields
 * that every helper reads are filled by that call, so hub() must come first. Tests then change
 * matches, odds, status or maintenance in BettingRoutes directly and poll with runUntil until the
 * screen, the orders or the balance reflect it. The private helpers find views by exact text in
 * the current window's view tree, walk up to the enclosing list row or odd cell, and search dialog
 * fragments through nested fragment managers.
 */
package com.selreria.betting

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.selreria.betting.feature.betmain.BetMainActivity
import com.selreria.betting.feature.betmain.BettingDialog
import com.selreria.betting.feature.betmain.BetMainFragment
import com.selreria.betting.feature.betmain.BetMainViewModel
import androidx.lifecycle.ViewModelProvider
import com.selreria.betting.dialog.HandicapTypeDialogFragment
import com.selreria.betting.enums.HandicapTypeEnum
import com.selreria.betting.feature.help.v.BettingHelpCenterActivity
import com.selreria.betting.livedata.HandicapLiveData
import com.selreria.betting.widgets.BetItemBg
import com.selreria.betting.widgets.TxPlayerView
import com.selreria.betting.dialog.SwitchLineDialog
import com.selreria.common.activity.RichTextActivity
import com.selreria.common.dialog.SingleButtonDialog
import com.selreria.main.feature.setting.SettingActivity
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.router.AppRouter
import com.selreria.lib_live.fragments
import com.selreria.lib_live.touch
import com.selreria.lib_live.word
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
import org.robolectric.Shadows.shadowOf
import android.webkit.WebView
import com.google.gson.JsonParser
import com.selreria.betting.feature.record.BettingRecordActivity
import com.selreria.main.feature.browser.BrowserActivity
import standin.backend.Backend
import standin.backend.BettingRoutes
import com.selreria.lib_live.topupForm
import com.selreria.lib_live.toastText

/** The sports hub: leagues, matches and their odds, the bet slip and the parlay, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class SportsBettingTest {
    /**
     * Nullable so stop() shuts down only a server that hub() started.
     */
    private var backend: Backend? = null
    private lateinit var phone: Phone
    private lateinit var bets: BettingRoutes

    @After
    fun stop() {
        backend?.shutdown()
    }

    /** From the hub, the first league's first match opened on all its markets. */
    private fun openTheFirstMatchDetail() {
        // Opens the first league's row and waits out the tap throttles. The link built from
        // betting_all_games with 2 and ">>" then opens the match detail.
        tap(row(shown("Football League A")))
        pause()
        tap(shown(app(R.string.betting_all_games, 2, ">>")))
    }

    /** The app started with a device account holding [balance], then the hub opened as the game tiles open it. */
    private fun hub(balance: Double, target: String, matchType: String, setup: (Backend) -> Unit = {}): BetMainActivity {
        val server = Backend.start(18080, "local-sign-key").also { backend = it }
        bets = BettingRoutes.of(server)
        // Runs before Phone().launch(), so anything set on the server, such as the customer
        // config, is already there for the app's first requests.
        setup(server)
        phone = Phone().launch()
        assertNotNull(phone.runUntilShown<MainActivity>(60_000))
        // Set only once the main screen shows, because the account is looked up by the show_id of
        // the user the app has logged in. Either !! fails if no user or account exists.
        server.state().account(UserLiveData.get().value!!.show_id)!!.balance = balance
        AppRouter.routeBetMainActivity(jumpTarget = target, matchTypeEnum = matchType)
        return phone.runUntilShown<BetMainActivity>()!!
    }

    /**
     * Re-read on every access, so each assert sees the balance the server holds at that moment.
     */
    private val account get() = backend!!.state().account(UserLiveData.get().value!!.show_id)!!

    @Test
    fun aLeagueOpensToItsMatchesAndAQuickBetDebitsTheBalance() {
        hub(100.0, "sport_soccer", "1")
        // An odd of "0" is shown as closed; the single visible lock counted below is this one.
        bets.match("1011").odds["ou,2.5,over"] = "0"
        tap(row(shown("Football League A")))
        // the rolling match with its score and main odds, floored to 2 decimals; the closed odd a lock
        assertTrue(phone.runUntil { shownOrNull("Home 1011") != null })
        assertNotNull(shownOrNull("45' 1-0"))
        assertNotNull(shownOrNull("1.9"))
        // each odd laid out as wide as its text
        val odd = shown("1.95")
        // Waits for layout to finish; a view narrower than its measured text would cut the odd.
        assertTrue(phone.runUntil { !odd.isLayoutRequested } && odd.width >= odd.paint.measureText("1.95"))
        // apart from its handicap, as the header's shortcuts and the sport from the balance
        val handicap = (odd.parent as View).findViewById<View>(R.id.tvHandicap)
        assertTrue(handicap.isShown && odd.left > handicap.right)
        assertTrue(phone.runUntil { apart(R.id.tvRecord, R.id.tvHelp, R.id.tvCs) && apart(R.id.cbHeaderTitle, R.id.ivHeaderBalance) })
        // Counts every shown lock icon in the window, so any other closed odd would break the
        // count of 1.
        assertEquals(1, views(phone.current!!.window.decorView).count { it.id == R.id.ivItemLock && it.isShown })
        pause()
        tap(cell(shown("1.95")))
        // runUntil only reports whether the dialog appeared. The let reads it again, so a timeout
        // surfaces as a NullPointerException on this line.
        val slip = phone.runUntil { dialog<BettingDialog>() != null }.let { dialog<BettingDialog>()!! }
        // "accept better odds" starts checked, as the order sends it: 1.955 is taken for the 1.95 shown
        assertTrue(slip.dialog!!.findViewById<CheckBox>(R.id.tvBetAutoRefresh).isChecked)
        // its refresh names itself
        assertEquals(app(R.string.theme_refresh), word(slip.dialog!!.findViewById(R.id.ivBetRefresh)).text.toString())
        val amount = slip.dialog!!.findViewById<EditText>(R.id.etAmountInput)
        // above the maximum: clamped to it
        amount.setText("600")
        // The input rewrites 600 to the maximum during setText itself, so no looper run is needed
        // before reading 500.0.
        assertEquals("500.0", amount.text.toString())
        // out of the range of the bet settings (10 to 500): refused by the app, nothing is sent
        amount.setText("5")
        slip.dialog!!.findViewById<View>(R.id.cusvBetting).performClick()
        // Only a toast results; the single order checked below proves this attempt sent nothing.
        assertEquals(app(R.string.common_input_correct_amount), toastText())
        amount.setText("20")
        pause()
        slip.dialog!!.findViewById<View>(R.id.cusvBetting).performClick()
        // 100 − 20 = 80. The header must then show the same figure through MoneyFormat.
        assertTrue(phone.runUntil { account.balance == 80.0 })
        val header = phone.current!!.findViewById<TextView>(R.id.ivHeaderBalance)
        assertTrue(phone.runUntil { header.text.toString() == MoneyFormat.format(80.0) })
        val order = bets.orders.single()
        assertEquals(20.0, order.stake, 0.0)
        // 20 × 1.955 = 39.1, and 39.1 − 20 = 19.1. An order at the 1.95 shown would give 19.0, so
        // the tolerance of 0.001 tells the two apart.
        assertEquals(19.1, order.profit, 0.001) // 20 x 1.955 - 20
        assertEquals("1011", order.legs.single().get("match_id").asString)
        // a stake above the balance: the stand-in refuses it with the app's message
        pause()
        tap(cell(shown("1.95")))
        // Unlike the first slip, this waits for the dialog to be showing, not merely found.
        val again = phone.runUntil { dialog<BettingDialog>()?.dialog?.isShowing == true }.let { dialog<BettingDialog>()!! }
        again.dialog!!.findViewById<EditText>(R.id.etAmountInput).setText("100")
        pause()
        again.dialog!!.findViewById<View>(R.id.cusvBetting).performClick()
        // 100 is above the remaining 80. The message compared is the server's own text, and the
        // balance must stay unchanged.
        assertTrue(phone.runUntil { toastText() == "Not enough balance" })
        assertEquals(80.0, account.balance, 0.0)
        // the slip's balance opens top-up
        again.dialog!!.findViewById<View>(R.id.tvUserBalance).performClick()
        assertNotNull(phone.topupForm())
    }

    @Test
    fun anOrderRefusedForChangedOddsScoreOrMarketRefreshesTheSlipsOddsAtOnce() {
        hub(100.0, "sport_soccer", "1")
        tap(row(shown("Football League A")))
        pause()
        tap(cell(shown("1.95")))
        // Keeps the platform Dialog itself, since every later lookup goes through its views.
        val slip = phone.runUntil { dialog<BettingDialog>()?.dialog?.isShowing == true }.let { dialog<BettingDialog>()!!.dialog!! }
        slip.findViewById<EditText>(R.id.etAmountInput).setText("10")
        val odds = bets.match("1011").odds
        // 1012 the odd fell, 1013 the score moved (and the odd with it), 1022 the market closed
        val changes = listOf<Pair<() -> Unit, String>>({ odds["ah,-0.5,home"] = "1.8" } to "1.8",
            { bets.match("1011").scoreHome = "2"; odds["ah,-0.5,home"] = "1.7" } to "1.7",
            { odds["ah,-0.5,home"] = "0" } to app(R.string.betting_betting_single_close))
        for ((change, shows) in changes) {
            // 9 s before the slip's own next refresh
            assertTrue(phone.runUntil { slip.findViewById<TextView>(R.id.tvBetCountDown).text == "9" })
            val t = SystemClock.uptimeMillis()
            change()
            slip.findViewById<View>(R.id.cusvBetting).performClick()
            // Matches the expected text either anywhere in the slip's window or in a
            // SingleButtonDialog.
            assertTrue(phone.runUntil(answersTakeNoTime = true) { views(slip.window!!.decorView).any { it is TextView && it.text.toString() == shows } || dialogText(shows) })
            assertTrue(SystemClock.uptimeMillis() - t < 7_000)
        }
        // All three orders were refused, so none was stored and nothing was debited.
        assertEquals(0, bets.orders.size)
        assertEquals(100.0, account.balance, 0.0)
    }

    @Test
    fun aParlayTakesOneOddPerMatchAndIsOrderedAsOneBet() {
        // Match type "4" here matches the order type 4 asserted at the end.
        hub(100.0, "sport_basketball", "4")
        tap(row(shown("Basketball League A")))
        assertNotNull(shown("Home 2013"))
        // cells() is read afresh before each tap; its indices count the shown odd cells in
        // view-tree order.
        pause(); tap(cells()[0])
        // one leg is no parlay
        pause(); phone.current!!.findViewById<View>(R.id.cusvBetting).performClick()
        assertEquals(app(R.string.betting_select_default), toastText())
        // two odds of one match: the second replaces the first; then legs of other matches, up to the cap (3 for basketball)
        pause(); tap(cells()[1])
        pause(); tap(cells()[4])
        pause(); tap(row(shown("Basketball League B")))
        assertNotNull(shown("Home 2023"))
        pause(); tap(cells()[0])
        pause(); tap(cells()[4])
        // The fourth leg is refused with the cap message, and the counter still reads 3 legs.
        assertEquals(app(R.string.betting_select_max, 3), toastText())
        assertNotNull(shown(app(R.string.betting_select_gates, 3)))
        assertEquals(app(com.selreria.game.R.string.game_clear), word(phone.current!!.findViewById(R.id.ivBetTrash)).text.toString())
        pause()
        phone.current!!.findViewById<View>(R.id.cusvBetting).performClick()
        val slip = phone.runUntil { dialog<BettingDialog>()?.dialog?.isShowing == true }.let { dialog<BettingDialog>()!! }
        // its clear, which only a parlay shows, has a mark of its own
        val mark = { id: Int -> slip.dialog!!.findViewById<ImageView>(id).drawable.constantState }
        // Compares the drawables' constant states, which differ when the two icons come from
        // different images.
        assertTrue(mark(R.id.ivBettingTrash) != mark(R.id.ivBetRefresh))
        // the first leg swiped away to the left
        val legs = slip.dialog!!.findViewById<RecyclerView>(R.id.rvBetSelectList)
        // Waiting for a holder at position 2 ensures all three legs are laid out before the swipe.
        assertTrue(phone.runUntil { legs.findViewHolderForAdapterPosition(2) != null })
        // Vertical middle of the first leg's row, kept fixed for the whole swipe.
        val y = legs.getChildAt(0).let { it.top + it.height / 2f }
        val t = SystemClock.uptimeMillis()
        // Eleven events 16 ms apart with x = width × (1 − i/10): DOWN at the right edge, nine
        // MOVEs leftwards, UP at x = 0. For example, i = 5 gives half the width.
        for (i in 0..10) {
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == 10) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            legs.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, action, legs.width * (1 - i / 10f), y, 0))
        }
        // The adapter then holds two legs and the counter text is formatted with 2.
        assertTrue(phone.runUntil { legs.adapter!!.itemCount == 2 && shownOrNull(app(R.string.betting_select_gates, 2)) != null })
        slip.dialog!!.findViewById<EditText>(R.id.etAmountInput).setText("10")
        pause()
        slip.dialog!!.findViewById<View>(R.id.cusvBetting).performClick()
        // One stake of 10 for the whole parlay: 100 − 10 = 90.
        assertTrue(phone.runUntil { account.balance == 90.0 })
        val order = bets.orders.single()
        assertEquals(4, order.type)
        // Each leg is the match id and trend as sent, in slip order, after the first leg was
        // removed.
        assertEquals(listOf("2013,home", "2022,home"), order.legs.map { it.get("match_id").asString + "," + it.get("trend").asString })
    }

    @Test
    fun oddsShowTheirRiseOrFallSinceTheLastPollAndTheHeaderRefreshesTheBalance() {
        hub(100.0, "sport_soccer", "1")
        tap(row(shown("Football League A")))
        assertNotNull(shown("1.95"))
        // Raises the home side from the 1.95 shown to 2.1 and lowers the away side to 1.8. The
        // arrows compare each odd with the previous poll's value.
        bets.match("1011").odds["ah,-0.5,home"] = "2.1"
        bets.match("1011").odds["ah,+0.5,away"] = "1.8"
        fun arrow(odd: String, color: Int) = shownOrNull(odd)
            ?.let { it.compoundDrawables[2] != null && it.currentTextColor == phone.app.getColor(color) } == true
        // Allows up to 60 s of looper time for a poll to bring the new odds.
        assertTrue(phone.runUntil(60_000) { arrow("2.1", R.color.theme_textOddsUp) && arrow("1.8", R.color.theme_textOddsDown) })
        // a balance changed on the backend shows at the header's refresh (once in 5 s), which names itself
        account.balance = 123.0
        val balance = phone.current!!.findViewById<TextView>(R.id.ivHeaderBalance)
        assertEquals(app(R.string.theme_refresh), word(phone.current!!.findViewById(R.id.ivMenuRefresh)).text.toString())
        // Touches the refresh on every check. While the 5 s limit holds, touches do nothing, so
        // the loop keeps trying until one gets through.
        assertTrue(phone.runUntil {
            phone.touch(word(phone.current!!.findViewById(R.id.ivMenuRefresh)))
            balance.text == MoneyFormat.format(123.0)
        })
    }

    @Test
    fun sportMarketAndSearchChooseTheLeaguesShown() {
        // A balance of 0 is enough, since this test places no bet.
        hub(0.0, "sport_soccer", "1")
        shown("Football League A")
        pause()
        // Checks the radio button directly instead of tapping it, so the tap throttles play no
        // part.
        phone.current!!.findViewById<RadioButton>(R.id.rbTennis).isChecked = true
        assertTrue(phone.runUntil { shownOrNull("Tennis League A") != null })
        // the sport picker under the title, then the market
        pause(); tap(phone.current!!.findViewById(R.id.cbHeaderTitle))
        pause(); tap(phone.current!!.findViewById(R.id.rbEsports))
        assertTrue(phone.runUntil { shownOrNull("Esports League A") != null })
        pause(); tap(phone.current!!.findViewById(R.id.rbTypeToday))
        pause(); tap(row(shown("Esports League A")))
        assertNotNull(shown("Home 4012"))
        pause()
        val search = phone.current!!.findViewById<EditText>(R.id.etSearchKey)
        search.setText("League B")
        // Acts as the keyboard's search key; no key event is dispatched.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // the first league found opens at once
        assertTrue(phone.runUntil { shownOrNull("Home 4022") != null && shownOrNull("Esports League A") == null })
    }

    @Test
    fun aMarketChosenLateInTheRollingPollsStillRefetchesItsLeagues() {
        hub(0.0, "sport_soccer", "1")
        shown("Football League A")
        // BetMainFragment sits one level down, in a child fragment manager of the activity's
        // fragments. single fails if none or several exist.
        val hub = (phone.current as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<BetMainFragment>().single()
        // rolling refetches the leagues at every 6th poll, the other markets at every 3rd: chosen after the 4th
        assertTrue(phone.runUntil(60_000) { ViewModelProvider(hub)[BetMainViewModel::class.java].refreshDelayTimes == 4 })
        tap(phone.current!!.findViewById(R.id.rbTypeToday))
        shown("Football League A")
        // Adds a league the app has not fetched yet. It only shows if choosing the market later
        // refetches the leagues.
        synchronized(bets) {
            bets.matches += BettingRoutes.Match().apply {
                sport = "1"; leagueId = "103"; leagueName = "Football League C"; id = "1032"; type = 2
                // Reuses match 1012's date, so the new match falls in the same period as a match
                // already listed.
                home = "Home 1032"; away = "Away 1032"; date = bets.match("1012").date
            }
        }
        assertTrue(phone.runUntil(60_000) { shownOrNull("Football League C") != null })
    }

    @Test
    fun allGamesOpensTheMatchDetailWithItsMarketsAndBetsFromThere() {
        hub(50.0, "sport_soccer", "2")
        openTheFirstMatchDetail()
        // the detail's markets, odds floored, handicaps without the sign the show type drops
        assertNotNull(shown("Away 1012"))
        // The header's shortcuts and title must not overlap each other.
        assertTrue(phone.runUntil { apart(R.id.tvRecord, R.id.tvHelp, R.id.tvCs, R.id.tvHeaderTitle) })
        assertEquals(app(R.string.theme_back), word(phone.current!!.findViewById(R.id.ivHeaderBack)).text.toString())
        // The detail header's host name, score and guest name must also stand apart.
        assertTrue(phone.runUntil { apart(R.id.tvHostName, R.id.tvCenterScore, R.id.tvGuestName) })
        assertNotNull(shown("2.05"))
        assertNotNull(shownOrNull("1.9"))
        // the plays and sides by their names, not their tags
        assertNotNull(shown("Over/Under"))
        assertNotNull(shown("Away"))
        pause()
        tap(cell(shown("2.05")).getItemBg())
        val slip = phone.runUntil { dialog<BettingDialog>() != null }.let { dialog<BettingDialog>()!! }
        // The game name ends with the market's display name, not its tag.
        assertTrue(slip.dialog!!.findViewById<TextView>(R.id.tvGameName).text.endsWith("-Over/Under"))
        // The side is shown by name, "Under", while the order below carries the tag "under".
        assertTrue(phone.runUntil { slip.dialog!!.findViewById<TextView>(R.id.tvBetSelectInfo)?.text?.startsWith("Under ") == true })
        slip.dialog!!.findViewById<EditText>(R.id.etAmountInput).setText("10")
        pause()
        slip.dialog!!.findViewById<View>(R.id.cusvBetting).performClick()
        // 50 − 10 = 40.
        assertTrue(phone.runUntil { account.balance == 40.0 })
        assertEquals("under", bets.orders.single().legs.single().get("trend").asString)
        // the market closes while a slip is open: its odds refresh (every 10 s) says so
        pause()
        tap(cell(shown("2.05")).getItemBg())
        assertTrue(phone.runUntil { dialog<BettingDialog>()?.dialog?.isShowing == true })
        // Closes the match on the server while the slip is open. Allowing 30 s covers at least one
        // of the slip's 10 s refreshes.
        bets.match("1012").status = 2
        assertTrue(phone.runUntil(30_000) { dialogText(app(R.string.betting_betting_single_close)) })
    }

    @Test
    fun maintenanceAnsweredToThePollBlocksTheSlipAndTheMatchDetail() {
        hub(100.0, "sport_soccer", "1")
        tap(row(shown("Football League A")))
        assertNotNull(shown("1.95"))
        bets.maintenance = true
        val hub = (phone.current as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<BetMainFragment>().single()
        // Waits until a poll has stored the maintenance answer in the view model before any tap is
        // tried.
        assertTrue(phone.runUntil { ViewModelProvider(hub)[BetMainViewModel::class.java].mMaintainStatus.value == "9029" })
        pause()
        tap(shown(app(R.string.betting_all_games, 2, ">>")))
        // Tapping the link shows only the maintenance toast. The hub staying resumed shows no
        // detail screen opened over it.
        assertEquals(app(R.string.betting_data_maintenance), toastText())
        assertTrue(hub.isResumed)
        pause()
        tap(cell(shown("1.95")))
        // Tapping an odd under maintenance opens no slip either.
        assertEquals(null, dialog<BettingDialog>())
    }

    @Test
    fun theMatchAnimationAndVideoPlayAndTheVideoSwitchesToTheLineChosen() {
        hub(0.0, "sport_soccer", "1")
        openTheFirstMatchDetail()
        pause()
        // two buttons that stand apart
        assertTrue(phone.runUntil { apart(R.id.tvAnim, R.id.tvVideo) })
        tap(shown(app(R.string.betting_anim)))
        val page = views(phone.current!!.findViewById(R.id.webPlayer)).filterIsInstance<WebView>().single()
        // Robolectric's shadow records the last URL given to the WebView; it carries the server's
        // port and match 1011.
        assertEquals("http://127.0.0.1:18080/anim?match=1011", shadowOf(page).lastLoadedUrl)
        pause()
        tap(shown(app(R.string.betting_video)))
        val player = phone.current!!.findViewById<TxPlayerView>(R.id.txPlayer)
        assertTrue(player.isShown)
        // the video plays: the loading and the failure layer go
        val playing = { player.findViewById<View>(R.id.incStatus).visibility == View.GONE }
        assertTrue(phone.runUntil { playing() })
        tap(player.findViewById(R.id.tvVideoRoute))
        // Looks for the line name only while the SwitchLineDialog is showing, searching its
        // window's views.
        fun line(name: String) = dialog<SwitchLineDialog>()?.dialog?.takeIf { it.isShowing }?.window?.decorView?.let(::views)
            ?.firstOrNull { it is TextView && it.text.toString() == name }
        assertTrue(phone.runUntil { line("Line 1") != null })
        // Choosing a line puts its name on the route label at once and restarts playback, awaited
        // just below.
        tap(row(line("Line 2")!!))
        assertEquals("Line 2", player.findViewById<TextView>(R.id.tvVideoRoute).text.toString())
        assertTrue(phone.runUntil { playing() })
        // the player's close names itself and closes it
        pause(); tap(player.findViewById<TextView>(R.id.ivTxPlayerBack).also { assertEquals(app(R.string.theme_close), it.text.toString()) })
        // Checked right after the tap, with no looper run, so the close acts synchronously.
        assertTrue(!player.isShown)
    }

    @Test
    fun theMatchDetailMadeAgainShowsItsMarketsAndOneLinePickerThatSwitchesItsVideo() {
        hub(0.0, "sport_soccer", "1")
        openTheFirstMatchDetail()
        assertNotNull(shown("Over/Under"))
        pause()
        tap(shown(app(R.string.betting_video)))
        val player = phone.current!!.findViewById<TxPlayerView>(R.id.txPlayer)
        assertTrue(phone.runUntil { player.findViewById<View>(R.id.incStatus).visibility == View.GONE })
        tap(player.findViewById(R.id.tvVideoRoute))
        assertTrue(phone.runUntil { dialog<SwitchLineDialog>()?.dialog?.isShowing == true })
        val screen = phone.current!!
        // recreate() destroys the activity and builds a new one, restoring its fragments.
        screen.recreate() // as on turning the phone
        // the markets again, and the lines once: the picker restored without its callback closes,
        // the one the rebuilt screen opens with the lines it still has switches its video
        assertTrue(phone.runUntil { phone.current !== screen && shownOrNull("Over/Under") != null && shownOrNull("2.05") != null })
        // Exactly one picker must remain once the rebuilt screen is up.
        assertTrue(phone.runUntil { phone.fragments().filterIsInstance<SwitchLineDialog>().size == 1 })
        pause()
        tap(row(views(dialog<SwitchLineDialog>()!!.dialog!!.window!!.decorView).first { it is TextView && it.text.toString() == "Line 2" }))
        assertEquals("Line 2", phone.current!!.findViewById<TxPlayerView>(R.id.txPlayer).findViewById<TextView>(R.id.tvVideoRoute).text.toString())
    }

    @Test
    fun aMarketsLastRowWithOneOddShowsNoSideOfAnotherRowWhenTheListIsRedrawn() {
        hub(0.0, "sport_soccer", "1")
        // a third over/under odd: the market's second row holds one odd in its two cells
        bets.match("1011").odds["ou,3.5,over"] = "1.7"
        openTheFirstMatchDetail()
        // Reads the side label of the second cell in 1.7's row, which must stay empty.
        val side = { row(shown("1.7")).findViewById<BetItemBg>(R.id.cusvAllOdd2).findViewById<TextView>(R.id.tvTrend).text.toString() }
        assertEquals("", side())
        // the handicap folded: the rows below are drawn again in the holders of the rows above
        pause()
        // Folding Handicap moves the rows below into recycled holders. A side left over from an
        // earlier row would show up here.
        tap(row(shown("Handicap")))
        assertTrue(phone.runUntil { shownOrNull("1.95") == null })
        assertEquals("", side())
    }

    @Test
    fun theHeadersOpenRecordsAndCustomerServiceAndHelpListsArticles() {
        // The customer config points the customer-service link at a URL on the same local server.
        val cs = "{\"type\":2,\"customer_url\":\"http://127.0.0.1:18080/cs\"}"
        // The setup runs before launch, so the app reads this config from its first start.
        hub(0.0, "sport_soccer", "1") { it.state().globalConfig.add("customer", JsonParser.parseString(cs)) }
        // Opens records and returns, then opens customer service, checks the browser's URL and
        // returns. It is called once from the hub and once from the match detail.
        fun shortcuts() {
            pause(); tap(phone.current!!.findViewById(R.id.tvRecord))
            phone.runUntilShown<BettingRecordActivity>()!!.finish()
            pause(); tap(phone.runUntilShown<BetMainActivity>()!!.findViewById(R.id.tvCs))
            assertTrue(phone.runUntilShown<BrowserActivity>()!!.intent.getStringExtra("arg_url")!!.startsWith("http://127.0.0.1:18080/cs"))
            phone.current!!.finish()
            phone.runUntilShown<BetMainActivity>()!!
        }
        shortcuts()
        pause()
        phone.current!!.findViewById<View>(R.id.tvHelp).performClick()
        phone.runUntilShown<BettingHelpCenterActivity>()!!
        assertNotNull(shown("Rules"))
        tap(row(shown("Settlement")))
        phone.runUntilShown<RichTextActivity>()!!
        assertNotNull(shown("Settlement"))
        phone.current!!.finish()
        phone.runUntilShown<BettingHelpCenterActivity>()!!.finish()
        phone.runUntilShown<BetMainActivity>()!!
        // the match detail's header, and a suspended match shows so in place of its markets
        tap(row(shown("Football League A")))
        // Status 3 is set before the detail opens, so the detail shows the sealing text in place
        // of markets.
        bets.match("1011").status = 3
        pause()
        tap(shown(app(R.string.betting_all_games, 2, ">>")))
        assertNotNull(shown(app(R.string.betting_match_sealing)))
        shortcuts()
    }

    @Test
    fun theOddsFormatChosenInSettingsIsSentAndShown() {
        // The hub is closed at once; only the started server and app are needed before the
        // settings screen.
        hub(0.0, "sport_soccer", "1").finish()
        AppRouter.routeSettingActivity()
        phone.runUntilShown<SettingActivity>()!!
        phone.current!!.findViewById<View>(R.id.navHandicapType).performClick()
        phone.runUntil { dialog<HandicapTypeDialogFragment>()?.view != null }
        // Chooses HK odds in the settings dialog. HandicapLiveData holds the choice for the whole
        // app.
        dialog<HandicapTypeDialogFragment>()!!.requireView().findViewById<View>(R.id.tvHKHandicap).performClick()
        try {
            AppRouter.routeBetMainActivity()
            phone.runUntilShown<BetMainActivity>()!!
            tap(row(shown("Football League A")))
            // HK odds: European less one, floored
            assertTrue(phone.runUntil { shownOrNull("0.95") != null && shownOrNull("0.9") != null })
            // the slip's profit counts each HK odd one more: 10 x 1.95 - 10
            pause(); tap(cell(shown("0.95")))
            // Keeps the slip's platform Dialog itself for the lookups below.
            val slip = phone.runUntil { dialog<BettingDialog>()?.dialog?.isShowing == true }.let { dialog<BettingDialog>()!!.dialog!! }
            slip.findViewById<EditText>(R.id.etAmountInput).setText("10")
            // 10 × 1.95 − 10 = 9.5, formatted with MoneyFormat into the app's profit string.
            val profit = app(R.string.betting_bet_profit, MoneyFormat.format(9.5))
            assertTrue(phone.runUntil { slip.findViewById<TextView>(R.id.tvProfit).text.toString() == profit })
        } finally {
            // Reset in finally, so the app-wide setting does not stay on HK after this test, even
            // when an assert fails.
            HandicapLiveData.get().value = HandicapTypeEnum.EUROPE
        }
    }

    /**
     * Formats one of the app's string resources with the given arguments.
     */
    private fun app(id: Int, vararg args: Any) = phone.app.getString(id, *args)

    /** Lets the app's tap throttles (0.4 s shared, 0.6 s a view) pass, as a user's next tap would. */
    private fun pause() = phone.runUntil(650) { false }

    /**
     * Lists v and all its descendants depth-first, each parent before its children.
     */
    private fun views(v: View): List<View> =
        if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf(v)

    /**
     * Returns the first shown TextView whose whole text equals the given text, or null.
     */
    private fun shownOrNull(text: String): TextView? = phone.current?.window?.decorView?.let(::views)
        ?.filterIsInstance<TextView>()?.firstOrNull { it.isShown && it.text.toString() == text }

    private fun shown(text: String): TextView {
        // Waits for the text and then looks it up again. On a timeout the error lists the texts
        // that were shown.
        phone.runUntil { shownOrNull(text) != null }
        return shownOrNull(text) ?: error("'$text' not shown in ${phone.texts()}")
    }

    /** Whether the texts of the views [ids], side by side in one row and laid out, have room between them. */
    private fun apart(vararg ids: Int): Boolean = ids.map { phone.current!!.findViewById<View>(it) }
        .zipWithNext().all { (a, b) -> !b.isLayoutRequested && b.width > 0 && b.left + b.paddingLeft > a.right - a.paddingRight }

    /**
     * Climbs parents until the view's parent is a RecyclerView, so the result is the list item. A
     * view with no such ancestor fails with a cast error at the root.
     */
    private fun row(v: View): View = if (v.parent is RecyclerView) v else row(v.parent as View)

    /**
     * Returns the view itself or its nearest BetItemBg ancestor, the cell that carries the odd's
     * click.
     */
    private fun cell(v: View): BetItemBg = if (v is BetItemBg) v else cell(v.parent as View)

    /**
     * Searches only a SingleButtonDialog's view, not other dialogs.
     */
    private fun dialogText(text: String): Boolean = dialog<SingleButtonDialog>()?.view?.let(::views)
        ?.any { it is TextView && it.text.toString() == text } == true

    /**
     * Only visible cells count, so the indices used in the tests shift as rows fold or scroll.
     */
    private fun cells(): List<BetItemBg> =
        views(phone.current!!.window.decorView).filterIsInstance<BetItemBg>().filter { it.isShown }

    /**
     * After the click the looper runs 300 ms, so the app can react before the next step.
     */
    private fun tap(v: View) {
        v.performClick()
        phone.runUntil(300) { false }
    }

    private inline fun <reified D : DialogFragment> dialog(): D? = dialog(D::class.java)

    /**
     * Depth-first search through each fragment's child manager, returning the first fragment of
     * the given type.
     */
    private fun <D : DialogFragment> dialog(type: Class<D>): D? {
        fun find(fs: List<Fragment>): D? = fs.firstNotNullOfOrNull { if (type.isInstance(it)) type.cast(it) else find(it.childFragmentManager.fragments) }
        return find((phone.current as FragmentActivity).supportFragmentManager.fragments)
    }
}
