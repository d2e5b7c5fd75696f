/*
 * Runs the app end to end under Robolectric against a local Backend on port 18080. The test gives
 * show room 101 sport type "2", opens the show list, enters the first room and taps its game card.
 * It then checks that the BetMatchDialog shows running match 2011, that its header views do not
 * overlap, and that a regrouping of the match's markets reaches the sheet. The backend and phone
 * fields are set by the test and released in stop().
 */
package com.selreria.betting

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selreria.betting.feature.betmain.BetMatchDialog
import com.selreria.common.data.entitys.live.LiveCategory
import com.selreria.common.router.AppRouter
import com.selreria.lib_live.feature.live.list.LiveListActivity
import com.selreria.lib_live.feature.live.player.PlayerActivity
import com.selreria.lib_live.fragments
import com.selreria.lib_live.awaitSocketEnd
import com.selreria.lib_live.texts
import com.selreria.live.Phone
import com.selreria.main.feature.main.MainActivity
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.Backend
import standin.backend.BettingRoutes
import standin.backend.LiveRoutes

/** A show room betting on a sport without a match of its own: its game card opens the sheet of a running match of that sport. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class RoomMatchSheetTest {
    /**
     * Nullable so stop() shuts down only a server the test actually started.
     */
    private var backend: Backend? = null
    private lateinit var phone: Phone

    @After
    fun stop() {
        // The server is shut down first. The phone's socket is then awaited only if the phone was
        // launched, so a test that fails before launch does not throw here as well.
        backend?.shutdown()
        if (::phone.isInitialized) phone.awaitSocketEnd()
    }

    @Test
    fun aSportRoomWithoutAMatchOpensTheSheetOfARunningMatchOfItsSport() {
        val server = Backend.start(18080, "local-sign-key").also { backend = it }
        // Room 101 gets a sport but no match of its own. Its game card must therefore look up a
        // running match of that sport. The !! fails at once if the room is missing.
        LiveRoutes.of(server).rooms["101"]!!.sportType = "2"
        // Kept so its market groups can be changed later; single throws if id 2011 is absent or
        // appears twice.
        val match = BettingRoutes.of(server).matches.single { it.id == "2011" }
        phone = Phone().launch()
        // The first start may take up to 60 s of looper time before the main screen shows.
        assertNotNull(phone.runUntilShown<MainActivity>(60_000))
        AppRouter.routeLiveListActivity(LiveCategory("1", "Show", "", ""))
        phone.runUntilShown<LiveListActivity>()!!
        fun list() = phone.current?.findViewById<RecyclerView>(com.selreria.lib_live.R.id.recyclerView)
            ?.findViewHolderForAdapterPosition(0)
        assertTrue(phone.runUntil { list() != null })
        // Runs the looper for 650 ms with a condition that never holds, so the app's tap throttles
        // have passed before the click.
        phone.runUntil(650) { false }
        list()!!.itemView.performClick()
        phone.runUntilShown<PlayerActivity>()!!
        fun game() = phone.fragments().mapNotNull { it.view?.findViewById<View>(com.selreria.lib_live.R.id.cvGame) }.firstOrNull { it.isShown }
        assertTrue(phone.runUntil { game() != null })
        phone.runUntil(650) { false }
        game()!!.performClick()
        // LiveSimilarMatchDetail gives the room's match: basketball's running one
        fun sheet() = phone.fragments().filterIsInstance<BetMatchDialog>().firstOrNull()?.view?.texts().orEmpty()
        assertTrue(phone.runUntil { "Basketball League A 45'" in sheet() && "Away 2011" in sheet() })
        // its back names itself; the sides and the score stand apart
        assertTrue(phone.app.getString(R.string.theme_back) in sheet())
        val header = phone.fragments().filterIsInstance<BetMatchDialog>().first().requireView()
        val names = listOf(R.id.tvHostName, R.id.tvCenterVs, R.id.tvGuestName).map { header.findViewById<View>(it) }
        // Each neighbour's padded left edge must lie right of the previous view's padded right
        // edge, so host name, "vs" and guest name never touch.
        assertTrue(phone.runUntil { names.zipWithNext().all { (a, b) -> b.width > 0 && b.left + b.paddingLeft > a.right - a.paddingRight } })
        // the match's markets regrouped: the next refresh shows the new group's page under its tab
        match.groups = mapOf("goals" to arrayOf("ou"))
        // The new "goals" group appears only after a refresh. The next assert then waits for its
        // page, where only the "ou" market, Over/Under, is left and Handicap is gone.
        assertTrue(phone.runUntil { "goals" in sheet() })
        assertTrue(phone.runUntil { "Over/Under" in sheet() && "Handicap" !in sheet() })
    }
}
