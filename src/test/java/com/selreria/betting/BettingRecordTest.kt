/*
 * Robolectric tests of the bet record screens. Each test starts a local Backend and the app
 * through start(), then puts orders or third-party bets into BettingRoutes and opens the record
 * screen through AppRouter. The assertions read only the views on screen, the clipboard and the
 * Backend's lists. views, shownOrNull, shown and row walk the current activity's view tree to find
 * text and list rows. stop() shuts the Backend after every test, including failed ones.
 */
package com.selreria.betting

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.selreria.betting.feature.record.BettingRecordActivity
import com.selreria.betting.feature.record.third_game.ThirdGameRecordDetailsActivity
import com.selreria.betting.feature.record.third_game.ThirdGameRecordListActivity
import com.selreria.common.livedata.UserLiveData
import com.selreria.game.custom.DetailsInfoView
import com.selreria.common.router.AppRouter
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
import java.text.SimpleDateFormat
import java.util.Date

/** Bet records: the caller's sport orders and third-party game bets as the backend holds them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class BettingRecordTest {
    /**
     * Nullable so that stop() can run when a test fails before start() has set it.
     */
    private var backend: Backend? = null
    private lateinit var phone: Phone
    private lateinit var bets: BettingRoutes
    /**
     * Evaluated on every read, so two reads a second apart can differ; the first ten characters
     * are the yyyy-MM-dd day.
     */
    private val now get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

    @After
    fun stop() {
        backend?.shutdown()
    }

    private fun start(): String {
        // The Backend is stored before the app launches, so stop() shuts it even if the launch
        // below fails.
        val server = Backend.start(18080, "local-sign-key").also { backend = it }
        bets = BettingRoutes.of(server)
        phone = Phone().launch()
        assertNotNull(phone.runUntilShown<MainActivity>(60_000))
        // The logged-in user's show_id, which the orders are filed under; a missing user fails
        // here.
        return UserLiveData.get().value!!.show_id!!
    }

    private fun order(showId: String, serial: String, stake: Double, profit: Double, vararg matches: String) =
        BettingRoutes.Order().apply {
            this.serial = serial
            this.showId = showId
            createdAt = now
            date = now.substring(0, 10)
            sport = 1
            // More than one match gives type 4, otherwise 2; for example order(me, "SP00000008",
            // 10.0, 26.1, "1012", "1013") has type 4.
            type = if (matches.size > 1) 4 else 2
            this.stake = stake
            this.profit = profit
            // Each match becomes one leg whose team names are "Home <id>" and "Away <id>", the
            // text the tests look for.
            for (m in matches) legs += JsonObject().apply {
                addProperty("match_id", m)
                addProperty("home_team_name", "Home $m")
                addProperty("away_team_name", "Away $m")
                addProperty("league_name", "Football League A")
                addProperty("play_name", "ah")
                addProperty("odds", "1.9")
            }
        }

    @Test
    fun sportRecordsShowTheCallersOrdersWithTotalsAndCopyTheOrderNumber() {
        val me = start()
        bets.orders += order(me, "SP00000007", 20.0, 18.0, "1012")
        bets.orders += order(me, "SP00000008", 10.0, 26.1, "1012", "1013")
        // Filed under another show_id, so it must never show (checked below) and its 50 must stay
        // out of the totals.
        bets.orders += order("someone-else", "SP00000009", 50.0, 45.0, "1012")
        AppRouter.routeBettingRecordActivity()
        phone.runUntilShown<BettingRecordActivity>()!!
        // Kept so the number can be clicked once the other checks are done.
        val number = shown("Order no.: SP00000007")
        // the parlay opens to its legs
        row(shown("Order no.: SP00000008")).findViewById<View>(R.id.tvStatus).performClick()
        assertTrue(phone.runUntil { phone.texts().any { it.contains("Home 1013") } })
        assertNotNull(shown("Home 1013 (home) vs Away 1013"))
        assertTrue(phone.texts().none { it.contains("SP00000009") })
        // The caller's stakes add up to 20 + 10 = 30; the other user's 50 is not counted.
        assertTrue(phone.runUntil { phone.texts().any { it.contains("Total stake:") && it.contains("30") } })
        number.performClick()
        val clip = phone.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Clicking the order number puts exactly that number on the clipboard.
        assertEquals("SP00000007", clip.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun recordsTakeTheirPagesStatusDayAndTypeFromTheScreensControls() {
        val me = start()
        // "%08d" gives SP00000001 up to SP00000011: eleven orders, one more than the page of 10.
        for (i in 1..11) bets.orders += order(me, "SP%08d".format(i), 10.0, 9.0, "1012")
        // orders[0] is SP00000001; the tab at index 2 must show only this one.
        bets.orders[0].status = 5
        // 7 × 86,400,000 ms is seven days before now.
        val weekAgo = SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis() - 7 * 86_400_000L))
        bets.orders += order(me, "SP00000020", 30.0, 27.0, "1012").apply { date = weekAgo; status = 5 }
        AppRouter.routeBettingRecordActivity()
        val records = phone.runUntilShown<BettingRecordActivity>()!!
        // today's first page of 10, the next one when the list is scrolled to its end
        val list = phone.runUntil { shownOrNull("Order no.: SP00000001") != null }
            .let { views(records.window.decorView).single { it.id == R.id.recyclerView && it.isShown } as RecyclerView }
        assertEquals(10, list.adapter!!.itemCount)
        // Scrolling far past the end makes the list ask for its next page, which brings the count
        // to 11.
        list.smoothScrollBy(0, 10_000)
        assertTrue(phone.runUntil { list.adapter!!.itemCount == 11 })
        // the settled tab, then a day of the last week from the filter
        records.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.view.performClick()
        assertTrue(phone.runUntil { shownOrNull("Order no.: SP00000001") != null && shownOrNull("Order no.: SP00000002") == null })
        // Opens the filter from the toolbar menu, as a tap on its item would.
        records.getToolbar().menu.performIdentifierAction(R.id.filter, 0)
        assertTrue(records.findViewById<View>(R.id.radioBtn1).isShown)
        records.findViewById<View>(R.id.radioBtn1).performClick()
        // The week-old order appears and today's SP00000001 goes, so the filter changes the day
        // asked for.
        assertTrue(phone.runUntil { shownOrNull("Order no.: SP00000020") != null && shownOrNull("Order no.: SP00000001") == null })
        // the type picker under the title (types from the global config): lottery names the tabs its way
        records.findViewById<View>(R.id.tvTitle).performClick()
        shown(phone.app.getString(R.string.game_lottery_game)).performClick()
        // After the type changes, the tabs include game_winning and the llBottom totals are
        // hidden.
        assertTrue(phone.runUntil { phone.texts().contains(phone.app.getString(R.string.game_winning)) && !records.findViewById<View>(R.id.llBottom).isShown })
    }

    @Test
    fun thirdPartyRecordsGoFromThePlatformTotalsToItsBetsAndOneBetsDetails() {
        val me = start()
        val at = now
        // Its time is kept in at, so the details row can be compared with it later.
        bets.addThirdGameBet("slot", me, "Lucky Slots", 30.0, 12.5, at)
        bets.addThirdGameBet("slot", me, "Lucky Slots", 20.0, 0.0, now)
        AppRouter.routeBettingRecordActivity(3)
        val records = phone.runUntilShown<BettingRecordActivity>()!!
        assertNotNull(shown("SLOT"))
        // The platform total is 30 + 20 = 50.
        assertTrue(phone.runUntil { phone.texts().any { it.contains("50") } })
        records.recreate() // as on turning the phone
        // Waits for a new activity instance that has loaded the totals again.
        assertTrue(phone.runUntil { phone.current !== records && shownOrNull("SLOT") != null })
        shown(phone.app.getString(R.string.betting_more)).performClick()
        phone.runUntilShown<ThirdGameRecordListActivity>()!!
        // The row whose stake is 30.0 is the first bet, so its details show order slot-1.
        row(shown("30.0")).performClick()
        val details = phone.runUntilShown<ThirdGameRecordDetailsActivity>()!!
        assertNotNull(shown("slot-1"))
        // each value beside its label
        val rows = views(details.window.decorView).filterIsInstance<DetailsInfoView>()
        // The pairs are compared in screen order, so a label must sit beside its own value and the
        // rows must come in this order.
        assertEquals(listOf(R.string.betting_platform_colon to "SLOT", R.string.betting_game_colon to "Lucky Slots",
            R.string.betting_time_colon to at, R.string.betting_total_stake_colon to "30.0",
            R.string.betting_profit_colon to "12.5", R.string.betting_order_no_colon to "slot-1").map { phone.app.getString(it.first) to it.second },
            rows.map { it.leftLabel.text.toString() to it.rightInfo.text.toString() })
    }

    /**
     * Depth-first, each group before its children.
     */
    private fun views(v: View): List<View> =
        if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf(v)

    /**
     * Exact text match on visible TextViews of the current activity; null when no activity is
     * current.
     */
    private fun shownOrNull(text: String): TextView? = phone.current?.window?.decorView?.let(::views)
        ?.filterIsInstance<TextView>()?.firstOrNull { it.isShown && it.text.toString() == text }

    private fun shown(text: String): TextView {
        phone.runUntil { shownOrNull(text) != null }
        // When the wait runs out, the error lists every text on screen to show what was there.
        return shownOrNull(text) ?: error("'$text' not shown in ${phone.texts()}")
    }

    /**
     * Climbs parents until the view is a direct child of a RecyclerView, that is, a list item.
     */
    private fun row(v: View): View = if (v.parent is androidx.recyclerview.widget.RecyclerView) v else row(v.parent as View)
}
