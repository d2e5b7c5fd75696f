/*
 * Tests the lottery inside a live room: each test starts the backend, sets room 101's game, logs
 * in with a balance of 1000, connects the websocket and routes to PlayerActivity, then waits until
 * the game card shows and the server lists this client in the room's group. From there it opens
 * the bet panels, confirms bets through BetConfirmDialogFragment and checks LotteryRoutes' orders
 * and the account balance, or pushes draws and chat events and checks what the room shows. Helpers
 * find fragments across the phone, tap and let the main loop run, and lay out a RecyclerView so
 * every cell has a holder.
 */
package com.selreria.game

import android.text.Spanned
import android.text.style.ClickableSpan
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.selreria.betting.feature.live.v.ChooseBettingGameDialogFragment
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.livedata.ClientIdLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.game.feature.game.award.AwardHistoryDialogFragment
import com.selreria.game.feature.game.bet.v.BetConfirmDialogFragment
import com.selreria.game.feature.game.bet.v.LiveBetsDialogFragment
import com.selreria.game.feature.game.bet.v.SwitchGameFragment
import com.selreria.game.feature.game.bet.v.TouBaoLiveBetsDialogFragment
import com.selreria.game.ui.widget.bet.BettingBarView
import com.selreria.lib_live.awaitSocketEnd
import com.selreria.lib_live.connect
import com.selreria.lib_live.feature.live.player.PlayerActivity
import com.selreria.lib_live.fragments
import com.selreria.lib_live.texts
import com.selreria.lib_live.touch
import com.selreria.lib_live.word
import com.selreria.live.Phone
import com.selreria.main.feature.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import standin.backend.Backend
import standin.backend.LiveRoutes
import standin.backend.LotteryRoutes
import standin.backend.RoomRoutes
import standin.backend.State
import com.selreria.lib_live.toastText

/** The lottery in a live room: its bet panels from the game card, a followed bet and the draw banner. */
@RunWith(RobolectricTestRunner::class)
class LiveBetsTest {
    /**
     * Nullable so stop() can skip shutdown when a test failed before enterRoom started it.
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
        if (::phone.isInitialized) phone.awaitSocketEnd()
    }

    /** The user, with 1000 to bet, in room 101 whose game is [game]. */
    private fun enterRoom(game: String): PlayerActivity {
        backend = Backend.start(18080, "local-sign-key")
        // the coin icon that the chat puts before amounts, as a server's config names it
        backend!!.state().globalConfig.getAsJsonObject("currency").addProperty("icon", "coin.png")
        // The room's game is set before the app launches, so the room opens with it.
        LiveRoutes.of(backend).rooms["101"]!!.game = game
        phone = Phone().launch()
        phone.runUntilShown<MainActivity>(60_000)
        user = backend!!.state().account(UserLiveData.get().value!!.show_id)!!
        // The starting balance each bet is checked against, for example 1000 - 20 = 980.
        user.balance = 1000.0
        phone.connect()
        AppRouter.routePlayerActivity(arrayOf(LiveItem().apply { live_id = "101" }), 0,
            LiveListCategoryParams(live_category_id = LiveCategoryIdEnums.SINGLE.value()))
        val room = phone.runUntilShown<PlayerActivity>()!!
        // check throws IllegalStateException if the card or the group membership never appears.
        check(phone.runUntil { room.findViewById<View>(R.id.cvGame)?.isShown == true })
        // The room counts as ready only once the server lists this client's id in the group of
        // room 101's overlay.
        check(phone.runUntil { RoomRoutes.of(backend).overlay("101").group.contains(ClientIdLiveData.get().value) })
        return room
    }

    /**
     * Waits for a fragment of type F with a shown view anywhere on the phone, then returns the
     * last fragment of that type in phone.fragments().
     */
    private inline fun <reified F : Fragment> shown(): F {
        check(phone.runUntil { phone.fragments().any { it is F && it.view?.isShown == true } })
        return phone.fragments().filterIsInstance<F>().last()
    }

    private fun tap(view: View) {
        view.performClick()
        // A condition that is never true just runs the phone for 100 ms, so the click's effects
        // settle.
        phone.runUntil(100) { false }
    }

    private fun cells(list: RecyclerView): List<View> {
        // An unbounded measure and a 1080x2000 layout give every item a holder even in a list not
        // yet drawn; otherwise findViewHolderForAdapterPosition could return null and the !! would
        // fail.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** The confirm dialog's content, once it shows. */
    private fun confirm(): View = shown<BetConfirmDialogFragment>().let { d ->
        check(phone.runUntil { d.childFragmentManager.fragments.firstOrNull()?.view?.isShown == true })
        // The dialog hosts its content in a child fragment, so the view returned is that child's,
        // not the dialog's own.
        d.childFragmentManager.fragments.first().requireView()
    }

    @Test
    fun theGameCardOpensThePanelWhosePicksOfOnePlayAreBetFromTheRoom() {
        enterRoom("kuaisan").findViewById<View>(R.id.cvGame).performClick()
        val panel = shown<LiveBetsDialogFragment>().requireView()
        val items = panel.findViewById<RecyclerView>(R.id.rvBetItems)
        // Four cells in the first tab, among them Big with odds 1.95.
        assertTrue(phone.runUntil { items.adapter?.itemCount == 4 })
        val tabs = panel.findViewById<TabLayout>(R.id.tabPlayType)
        assertEquals(listOf("Sum", "Single"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertTrue(panel.texts().plus(cells(items).flatMap { it.texts() }).containsAll(listOf("Fast Three", "Big", "1.95", "Switch game")))
        assertTrue((panel.findViewById<View>(R.id.tvState).layoutParams as ViewGroup.MarginLayoutParams).marginStart > 0) // "Fast Three" and the state apart
        // a pick in another play is dropped when the tab changes
        tabs.getTabAt(1)!!.select()
        // The first Single pick, which switching back to Sum drops.
        tap(cells(items)[0])
        tabs.getTabAt(0)!!.select()
        // Two Sum picks at a chip of 10 give "2 bets, total 20.00".
        cells(items).take(2).forEach(::tap)
        tap(panel.findViewById(R.id.btnBet))
        val confirm = confirm()
        assertEquals("2 bets, total 20.00", confirm.findViewById<TextView>(R.id.tvTotalBets).text.toString())
        // Called only for its layout, so the picks' rows exist when the next check looks up ids.
        cells(confirm.findViewById(R.id.rvBetSelect))
        // the picks' and the round's texts read on the dark dialog
        assertTrue(listOf(R.id.tvBetState, R.id.tvBetMultiple, R.id.tvCoinMultiple).all { ColorUtils.calculateContrast(confirm.findViewById<TextView>(it).currentTextColor, 0xFF343434.toInt()) >= 3 })
        tap(confirm.findViewById(R.id.btnBet))
        // the bet closes the confirm dialog: one order, one "Bet placed"
        assertTrue(phone.runUntil { phone.fragments().none { it is BetConfirmDialogFragment } })
        assertEquals("Bet placed", toastText())
        val order = lottery.orders.single()
        // The keys join the two Sum picks with a comma, and 1000 - 20 leaves 980.
        assertEquals(listOf("101", "zonghe;", "zonghe_da,zonghe_xiao", 980.0), listOf(order.live_room_id, order.game_sub, order.game_item_keys, user.balance))
    }

    @Test
    fun theRoomRebuiltWithItsGamesSheetOpenShowsTheRoomAgain() {
        val screen = enterRoom("kuaisan")
        screen.findViewById<View>(R.id.cvGame).performClick()
        // The switch icon opens SwitchGameFragment; recreate then rebuilds the activity with that
        // sheet open.
        tap(shown<LiveBetsDialogFragment>().requireView().findViewById(R.id.ivSwitchGame))
        shown<SwitchGameFragment>()
        screen.recreate() // as when the system brings the room back
        // !== makes sure the check runs on the new instance, not the old screen.
        assertTrue(phone.runUntil(60_000) { phone.current !== screen && phone.current!!.findViewById<View>(R.id.cvGame)?.isShown == true })
    }

    @Test
    fun theSwitchGameGridOpensTheSicBoPanelWhoseChipsMakeOneSummedOrderAndWhichShowsTheDraw() {
        enterRoom("kuaisan").findViewById<View>(R.id.cvGame).performClick()
        tap(shown<LiveBetsDialogFragment>().requireView().findViewById(R.id.ivSwitchGame))
        // SwitchGameFragment shows inside ChooseBettingGameDialogFragment; both must show before
        // the grid is read.
        shown<ChooseBettingGameDialogFragment>()
        val grid = shown<SwitchGameFragment>().requireView().findViewById<RecyclerView>(R.id.rvGames)
        assertTrue(phone.runUntil { grid.adapter != null })
        // single() also requires the grid to hold exactly one Sic Bo cell.
        tap(cells(grid).single { it.texts().contains("Sic Bo") })
        val panel = shown<TouBaoLiveBetsDialogFragment>().requireView()
        // The odds sit under the label in one text, so "Big\n1.95" is matched whole.
        assertTrue(phone.runUntil { panel.texts().contains("Big\n1.95") })
        assertTrue(panel.texts().containsAll(listOf("Any Triple\n24", "Clear")))
        // Big, Small and Big again: three taps give three chips, yet one order lists Big and Small
        // once each and costs 3 × 10 = 30.
        listOf(R.id.tvBig, R.id.tvSmall, R.id.tvBig).forEach { tap(panel.findViewById(it)) }
        val chips = panel.findViewById<ViewGroup>(R.id.flBetCoinContainer)
        assertEquals(3, chips.childCount) // a chip flies onto the button at each tap
        tap(panel.findViewById(R.id.btnBet))
        // The flying chips are cleared once the order exists.
        assertTrue(phone.runUntil { lottery.orders.isNotEmpty() && chips.childCount == 0 })
        val order = lottery.orders.single()
        assertEquals(listOf("toubao", "101", "zonghe_da,zonghe_xiao", 30.0), listOf(order.game_type, order.live_room_id, order.game_item_keys, order.total_cost))
        // the draw: the dice box shakes, then the result shows and hides again
        lottery.draw("toubao", "2", "2", "5")
        val result = panel.findViewById<View>(R.id.clResult)
        assertTrue(phone.runUntil { result.isShown })
        assertEquals(3, panel.findViewById<RecyclerView>(R.id.rvResult).adapter!!.itemCount)
        assertTrue(phone.runUntil { !result.isShown })
    }

    @Test
    fun theFourDPanelShowsADigitBarPerPositionAndOpensTheGamesDrawHistory() {
        enterRoom("sonic4d")
        // Three draws of sonic4d give the draw history its rows.
        repeat(3) { lottery.draw("sonic4d", "1", "2", "3", "$it") }
        // The round expected in the history title keeps the current number's prefix and ends in
        // 004.
        val last = lottery.games["sonic4d"]!!.number.dropLast(3) + "004"
        phone.current!!.findViewById<View>(R.id.cvGame).performClick()
        val panel = shown<LiveBetsDialogFragment>().requireView()
        val bars = panel.findViewById<ViewGroup>(R.id.ll4dContent)
        assertTrue(phone.runUntil { bars.childCount == 4 && bars.isShown })
        // Each of the four position bars offers 10 digits.
        assertEquals(10, (bars.getChildAt(0) as BettingBarView).getRecyclerView().adapter!!.itemCount)
        tap(panel.findViewById(R.id.tvTipsLatestPrize))
        val history = shown<AwardHistoryDialogFragment>().requireView()
        assertTrue(phone.runUntil { history.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount == 4 })
        assertTrue(history.texts().contains("Sonic 4D ($last)"))
    }

    @Test
    fun anotherViewersBetIsFollowedFromItsChatRow() {
        val room = enterRoom("kuaisan")
        val round = lottery.games["kuaisan"]!!.number
        // A game_do_order push with two Sum items at 10 each and multiple 2, for a cost of 40.
        backend!!.push("game_do_order", mapOf("nickname" to "Neighbour", "game" to "kuaisan", "cost" to "40",
            "order" to mapOf("game" to "kuaisan", "game_sub" to "zonghe;", "game_number" to round, "multiple" to 2, "detail" to "zonghe_da:10;zonghe_dan:10;")))
        val chat = room.findViewById<RecyclerView>(R.id.rvChatRoom)
        assertTrue(phone.runUntil { chat.texts().any { it.startsWith("Neighbour bet on Fast Three") } })
        // Returns the single TextView starting with the prefix, so the row's clickable span can be
        // tapped.
        val row = chat.findViewsWithText("Neighbour bet on Fast Three")
        (row.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(row) }
        // Following the bet opens the confirm dialog filled in: 2 items × 10 × multiple 2 = 40.00.
        val confirm = confirm()
        assertEquals("2 bets, total 40.00", confirm.findViewById<TextView>(R.id.tvTotalBets).text.toString())
        tap(confirm.findViewById(R.id.btnBet))
        assertTrue(phone.runUntil { lottery.orders.isNotEmpty() })
        val order = lottery.orders.single()
        // The order keeps the pushed round and multiple, and 1000 - 40 leaves 960.
        assertEquals(listOf(round, "101", 2, "zonghe_da,zonghe_dan", 960.0), listOf(order.game_number, order.live_room_id, order.multiple, order.game_item_keys, user.balance))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the title measured as drawn
    @Config(qualifiers = "w360dp-h640dp")
    fun drawsOfTheRoomsGameShowOneBannerAtATime() {
        val room = enterRoom("kuaisan")
        val banner = room.findViewById<ViewGroup>(R.id.gameResultView)
        val first = lottery.games["kuaisan"]!!.number
        lottery.draw("kuaisan", "1", "2", "3")
        assertTrue(phone.runUntil { banner.texts().contains("Fast Three drew $first") })
        lottery.draw("toubao", "6", "6", "6") // another game's draw is not the room's
        lottery.draw("kuaisan", "4", "5", "6") // waits for the first banner
        // Running 300 ms more, the banner still shows only the first draw; the second waits behind
        // it.
        phone.runUntil(300) { false }
        assertEquals(listOf("Fast Three drew $first", "Close"), banner.texts())
        // The three dice of the first draw.
        assertEquals(3, banner.findViewById<RecyclerView>(R.id.rvGameResult).adapter!!.itemCount)
        // the banner lies on the screen, left of the room's right column
        assertTrue(banner.left >= 0 && banner.right <= room.findViewById<View>(R.id.layoutMiddle).left)
        // its Close closes it at a touch on the word
        phone.touch(word(banner.findViewById(R.id.ivCloseGameResult)))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // well before the banner's own 10 s
        // After Close, the queued kuaisan draw takes the banner.
        assertTrue(banner.texts().contains("Fast Three drew ${first.dropLast(3)}003"))
        // unclosed, a banner leaves after its 10 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        // Without a close, that banner leaves after its 10 s and the container is empty.
        assertEquals(0, banner.childCount)
    }

    /**
     * Walks the tree depth first, collecting TextViews whose text starts with the prefix; single()
     * fails the test when none or several match.
     */
    private fun View.findViewsWithText(prefix: String): TextView {
        val out = mutableListOf<TextView>()
        fun walk(v: View) {
            if (v is TextView && v.text.startsWith(prefix)) out += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(this)
        return out.single()
    }
}
