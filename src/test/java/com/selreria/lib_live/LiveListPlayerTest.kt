/*
 * Drives the app end to end under Robolectric against a local backend, covering live room lists,
 * the player screen and what a room does while it is being watched. Each test calls start, which
 * boots the backend, launches a Phone, waits for the main screen and connects; the backend and
 * phone sit in fields so the After hook can shut them down even when a test fails. Tests then go
 * into a list or straight into the player through AppRouter, act on views, and poll with runUntil
 * until the backend's recorded state (viewers, ticket holders, exits, stream hits, balances) or
 * the visible texts match. Server-side events such as closing, kicking or moving a stream are
 * raised through LiveRoutes, and their effect on screen is awaited the same way.
 */
package com.selreria.lib_live

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.RectF
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.selreria.betting.feature.betmain.BetMainActivity
import com.selreria.common.data.entitys.live.LiveCategory
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.entitys.location.Location
import com.selreria.common.livedata.ClientIdLiveData
import com.selreria.common.livedata.LocationLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.lib_live.feature.live.list.CompetitionFragment
import com.selreria.lib_live.feature.live.list.LiveListActivity
import com.selreria.lib_live.feature.live.list.LiveListFragment
import com.selreria.lib_live.feature.live.player.PlayerActivity
import com.selreria.lib_live.feature.live.player.PlayerFragment
import com.selreria.lib_live.ui.component.PlayerPagerStatusView
import com.selreria.live.Phone
import com.selreria.main.feature.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import standin.backend.Backend
import standin.backend.LiveRoutes
import java.time.Duration

/** Live lists and the player: browse a category, enter a room, watch, leave. */
@RunWith(RobolectricTestRunner::class)
class LiveListPlayerTest {
    /**
     * Nullable so that stop can run when start never got far enough to create a backend.
     */
    private var backend: Backend? = null
    /**
     * Checked with isInitialized in stop, because a test that fails before Phone().launch leaves
     * it unset.
     */
    private lateinit var phone: Phone

    /**
     * Runs after every test, passing or failing: the backend is shut down first, then the phone
     * waits for its socket to end.
     */
    @After
    fun stop() {
        backend?.shutdown()
        if (::phone.isInitialized) phone.awaitSocketEnd()
    }

    /**
     * The backend is stored in the field through also before anything else can fail, so stop can
     * always reach it; connect only runs once the main screen is shown; the returned LiveRoutes is
     * bound to this same server.
     */
    private fun start(): Pair<Phone, LiveRoutes> {
        val server = Backend.start(18080, "local-sign-key").also { backend = it }
        phone = Phone().launch()
        assertNotNull(phone.runUntilShown<MainActivity>(60_000))
        phone.connect()
        return phone to LiveRoutes.of(server)
    }

    /**
     * Yields null until the current screen's list has at least one item, with a missing adapter
     * counted as zero, so runUntil { list() != null } waits for loaded rows rather than for an
     * empty list.
     */
    private fun Phone.list(): RecyclerView? =
        current?.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 }

    @Test
    fun aCategoryListOpensTheRoomWhichIsEnteredWithTheClientIdAndLeftOnBack() {
        val (phone, live) = start()
        // The logged-in user's show_id is how the backend's viewer, ticket and account records
        // identify this phone.
        val me = UserLiveData.get().value!!.show_id
        AppRouter.routeLiveListActivity(LiveCategory("1", "Show", "", ""))
        // Kept so that the recreated instance can be told apart from it by identity.
        val screen = phone.runUntilShown<LiveListActivity>()!!
        assertTrue(phone.runUntil { phone.list() != null })
        // made again as on turning the phone, the screen shows its one list of the category
        screen.recreate()
        // The !== check makes the wait end on the new instance, not on the old one that still
        // holds rows.
        assertTrue(phone.runUntil { phone.current !== screen && phone.list() != null })
        // Exactly one LiveListFragment: recreation must not stack a second list on top of the
        // restored one.
        assertEquals(1, (phone.current as LiveListActivity).supportFragmentManager.fragments.count { it is LiveListFragment })
        // A predicate that is never true just keeps the phone running for the given time, letting
        // the list finish loading; the result is ignored.
        phone.runUntil(2_000) { false }
        assertTrue(phone.texts().containsAll(listOf("Evening show", "Ticket show", "Timed show")))
        // The first row is expected to be room "101", whose viewers are checked below.
        phone.list()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertNotNull(phone.runUntilShown<PlayerActivity>())
        val room = live.rooms["101"]!!
        assertTrue(phone.runUntil { me in room.viewers })
        // The client id the backend received on entering must equal the one held in
        // ClientIdLiveData.
        assertEquals(ClientIdLiveData.get().value, live.clientIds[me])
        // without the overlay permission, leaving asks for it once; cancel leaves the room
        phone.current!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT // the manifest's, on a device
        phone.current!!.onBackPressed()
        assertTrue(phone.runUntil { phone.dialogs().isNotEmpty() })
        // tvNegative is the dialog's cancel button, taken from the theme module's ids.
        phone.dialogs()[0].findViewById<View>(com.selreria.theme.R.id.tvNegative).performClick()
        // Exactly one exit for the room, so cancelling leaves it once.
        assertTrue(phone.runUntil { live.exits["101"] == 1 })
        // Checked right after, with no further wait.
        assertTrue(me !in room.viewers)
    }

    /**
     * Matches on a substring of any text in a dialog, so "5" finds a dialog showing any text that
     * contains that digit, such as a price of 5.
     */
    private fun Phone.dialogWith(text: String): View? = dialogs().firstOrNull { d -> d.texts().any { text in it } }

    @Test
    fun aTicketRoomAsksToPayAndALowBalanceIsRefusedUntilTopUp() {
        val (phone, live) = start()
        val me = UserLiveData.get().value!!.show_id
        AppRouter.routeLiveListActivity(LiveCategory("1", "Show", "", ""))
        assertNotNull(phone.runUntilShown<LiveListActivity>())
        assertTrue(phone.runUntil { phone.list() != null })
        phone.runUntil(1_000) { false }
        // The second row is the ticket room, checked below as room "102".
        phone.list()!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertNotNull(phone.runUntilShown<PlayerActivity>())
        assertTrue(phone.runUntil { phone.dialogWith("5") != null })
        // The button is kept so the same open dialog can be clicked again after the top-up.
        val enter = phone.dialogWith("5")!!.findViewById<View>(com.selreria.theme.R.id.tvPositive)
        enter.performClick()
        assertTrue(phone.runUntil { toastText() == "Insufficient balance" })
        // A refused purchase adds no ticket holder.
        assertTrue(me !in live.rooms["102"]!!.ticketHolders)
        // The balance is raised directly in the backend's state, with no top-up through the app.
        backend!!.state().account(me)!!.balance = 12.0
        // Lets some time pass between the two clicks on the same button.
        phone.runUntil(700) { false }
        enter.performClick()
        assertTrue(phone.runUntil { me in live.rooms["102"]!!.ticketHolders })
        // The ticket of 5 is taken from the balance of 12, leaving 7.0; the tolerance covers
        // double rounding.
        assertEquals(7.0, backend!!.state().account(me)!!.balance, 0.001)
        // A successful purchase closes the pay dialog.
        assertTrue(phone.runUntil { phone.dialogWith("5") == null })
    }

    @Test
    fun aRoomThatClosedMeanwhileShowsTheClosedPage() {
        val (phone, live) = start()
        AppRouter.routeLiveListActivity(LiveCategory("1", "Show", "", ""))
        assertNotNull(phone.runUntilShown<LiveListActivity>())
        assertTrue(phone.runUntil { phone.list() != null })
        // The room is closed only after the list has loaded, so its row is still there to tap
        // while the backend already reports it closed.
        live.rooms["101"]!!.closed = true
        phone.list()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertNotNull(phone.runUntilShown<PlayerActivity>())
        // Read from resources so it matches the text exactly as the app shows it.
        val closed = phone.app.getString(R.string.lib_live_close_live)
        assertTrue(phone.runUntil { closed in phone.texts() })
        val root = phone.fragments().first { it is PlayerFragment }.requireView().findViewById<ViewGroup>(com.selreria.common.R.id.rootViewGroup)
        // Only direct children of the root view group are searched for the status view.
        val status = (0 until root.childCount).map { root.getChildAt(it) }.first { it is PlayerPagerStatusView }
        status.findViewById<View>(R.id.ivEmptyClose).performClick()
        // Any screen other than the player passes, since closing only has to leave the player.
        assertTrue(phone.runUntil { phone.current !is PlayerActivity })
    }

    @Test
    fun aMatchRoomPlaysItsStreamAndSwitchesToAnotherLine() {
        val (phone, live) = start()
        // Built by hand, so the player opens with no list loaded first.
        val item = LiveItem().apply { live_id = "201"; live_type = 3; title = "Reds vs Blues" }
        AppRouter.routePlayerActivity(arrayOf(item), 0, LiveListCategoryParams(category_id = "competition"))
        assertNotNull(phone.runUntilShown<PlayerActivity>())
        // The first line of room 201 is served as "/stream/201-0.mp4", and it must be requested
        // exactly once.
        assertTrue(phone.runUntil { live.hits("/stream/201-0.mp4") == 1 })
        phone.current!!.findViewById<View>(R.id.ivSwitchPlayLine).performClick()
        // A dialog containing "SD" is taken to be the line chooser.
        assertTrue(phone.runUntil { phone.dialogWith("SD") != null })
        val lines = phone.dialogWith("SD")!!.findViewById<RecyclerView>(R.id.rvSelectList)
        lines.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(phone.runUntil { live.hits("/stream/201-1.mp4") == 1 })
        // the server moves the stream; the anchor steps away and back; then closes the room
        live.changeLine("201", 0)
        assertTrue(phone.runUntil { live.hits("/stream/201-0.mp4") == 2 })
        // Looked up before the event, so the same view instance is checked for both states.
        val away = phone.current!!.findViewById<View>(R.id.layoutAnchorLeave)
        live.anchorLeft("201", true)
        assertTrue(phone.runUntil { away.isShown })
        live.anchorLeft("201", false)
        assertTrue(phone.runUntil { !away.isShown && live.hits("/stream/201-0.mp4") == 3 })
        live.close("201", "close")
        assertTrue(phone.runUntil { phone.app.getString(R.string.lib_live_close_live) in phone.texts() })
    }

    @Test
    fun leavingWithTheOverlayPermissionKeepsPlayingInAFloatingWindowWhichATapTakesBackToTheRoom() {
        val (phone, live) = start()
        // Robolectric's shadow grants the overlay permission, so leaving should float the video
        // instead of asking for it.
        ShadowSettings.setCanDrawOverlays(true)
        val item = LiveItem().apply { live_id = "201"; live_type = 3 }
        AppRouter.routePlayerActivity(arrayOf(item), 0, LiveListCategoryParams(category_id = "competition"))
        assertNotNull(phone.runUntilShown<PlayerActivity>())
        assertTrue(phone.runUntil { live.hits("/stream/201-0.mp4") == 1 })
        val player = phone.fragments().first { it is PlayerFragment } as PlayerFragment
        phone.current!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        phone.current!!.onBackPressed()
        assertTrue(phone.runUntil { player.isCustomPictureInPictureModel() })
        // A different root view means the video view now lives in a separate window.
        assertTrue(player.videoView().rootView !== player.requireView().rootView)
        // No exit recorded: the room is kept while the window floats.
        assertTrue(live.exits["201"] == null)
        // Rotate swaps the window's sides and turns its content, which keeps Rotate and Close inside
        val window = player.videoView().rootView
        // Taken before rotating; for example 300 by 200 must become 200 by 300 afterwards.
        val sides = window.width to window.height
        window.findViewById<View>(R.id.ivRotate).performClick()
        assertTrue(phone.runUntil { (window.height to window.width) == sides })
        // Maps the view's own bounds through its matrix, which carries any rotation or scale, then
        // offsets by its position, and repeats for each parent up to the window, giving the
        // rectangle as drawn.
        fun View.rectInWindow() = RectF(0f, 0f, width.toFloat(), height.toFloat()).also { rect ->
            var view = this
            while (view !== window) { view.matrix.mapRect(rect); rect.offset(view.left.toFloat(), view.top.toFloat()); view = view.parent as View }
        }
        // One pixel of slack on each side absorbs float rounding from the rotation.
        val frame = RectF(-1f, -1f, window.width + 1f, window.height + 1f) // a pixel for rounding
        assertTrue(listOf(R.id.ivRotate, R.id.ivClose).all { frame.contains(window.findViewById<View>(it).rectInWindow()) })
        // a tap on the window brings the room back, and the picture with it
        phone.touch(window) // its middle, off the rotate and close buttons
        assertTrue(phone.runUntil { !player.isCustomPictureInPictureModel() })
        // The window is detached and the video view is again somewhere beneath the fragment's own
        // view.
        assertTrue(window.parent == null && generateSequence(player.videoView().parent) { it.parent }.any { it === player.requireView() })
    }

    @Test
    fun swipingGoesToTheNextRoomAndTheCategorysFurtherPagesAreFetched() {
        val (phone, live) = start()
        val me = UserLiveData.get().value!!.show_id
        // Eleven rooms, 301 to 311, titled "Party 1" to "Party 11", all in category "9".
        for (i in 1..11) live.goLive("${300 + i}", "Party $i", "9")
        AppRouter.routeLiveListActivity(LiveCategory("9", "Party", "", ""))
        assertNotNull(phone.runUntilShown<LiveListActivity>())
        assertTrue(phone.runUntil { phone.list() != null })
        phone.list()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val player = phone.runUntilShown<PlayerActivity>()!!
        assertTrue(phone.runUntil { me in live.rooms["301"]!!.viewers })
        // page 2 holds the eleventh room
        assertTrue(phone.runUntil { player.mMutableList.map { it.live_id } == (301..311).map { "$it" } })
        val pages = player.findViewById<RecyclerView>(R.id.recyclerView)
        // Scrolling by one full page height moves to the next room.
        pages.scrollBy(0, pages.height)
        assertTrue(phone.runUntil { me in live.rooms["302"]!!.viewers })
    }

    @Test
    fun theRecommendedSheetListsTheOtherRoomsAndATapTakesTheViewerThere() {
        val (phone, live) = start()
        val me = UserLiveData.get().value!!.show_id
        AppRouter.routePlayerActivity(arrayOf(LiveItem().apply { live_id = "101" }), 0, LiveListCategoryParams(category_id = "recommend"))
        assertNotNull(phone.runUntilShown<PlayerActivity>())
        assertTrue(phone.runUntil { me in live.rooms["101"]!!.viewers && phone.current!!.findViewById<View>(R.id.tvRecommend).isShown })
        phone.current!!.findViewById<View>(R.id.tvRecommend).performClick()
        // A lambda, so the open dialogs are searched again on each call; the sheet is the dialog
        // whose list has rows.
        val sheet = { phone.dialogs().firstOrNull { (it.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount ?: 0) > 0 } }
        assertTrue(phone.runUntil { sheet()?.texts()?.containsAll(listOf("Ticket show", "Timed show", "Wheel game")) == true })
        // The room being watched is left out of the sheet.
        assertTrue("Evening show" !in sheet()!!.texts())
        // The third row is expected to lead to room "104".
        sheet()!!.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertTrue(phone.runUntil { me in live.rooms["104"]!!.viewers })
        // Switching rooms leaves the previous one exactly once.
        assertTrue(phone.runUntil { live.exits["101"] == 1 })
    }

    @Test
    fun theMatchesTabListsMatchRoomsBySportSearchesThemAndOffersBettingWhenNoneMatch() {
        val (phone, _) = start()
        val main = phone.current as MainActivity
        main.findViewById<View>(com.selreria.main.R.id.action_live).performClick()
        // The live tab's fragment is found by its tag once it is resumed.
        assertTrue(phone.runUntil { main.supportFragmentManager.findFragmentByTag("LiveFragment")?.isResumed == true })
        val tabs = main.supportFragmentManager.findFragmentByTag("LiveFragment")!!.requireView().findViewById<TabLayout>(R.id.tabLayout)
        // More than three tabs, so index 3 exists before it is selected.
        assertTrue(phone.runUntil { tabs.tabCount > 3 })
        tabs.getTabAt(3)!!.select()
        // Only the resumed CompetitionFragment counts, since the pager keeps other tabs' fragments
        // alive.
        val matches = { phone.fragments().filterIsInstance<CompetitionFragment>().firstOrNull { it.isResumed }?.view }
        assertTrue(phone.runUntil { matches()?.texts()?.contains("Reds vs Blues") == true })
        val view = matches()!!
        // The first sport tab does not list this match.
        assertTrue("Hawks vs Bulls" !in view.texts())
        // no soccer match by that name: the empty page offers betting
        view.findViewById<EditText>(R.id.edtSearch).apply { setText("hawks"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        // The wait ends only when the old result has gone and the empty page's action button is
        // shown.
        assertTrue(phone.runUntil { view.findViewById<View>(R.id.btnAction)?.isShown == true && "Reds vs Blues" !in view.texts() })
        view.findViewById<View>(R.id.btnAction).performClick()
        assertNotNull(phone.runUntilShown<BetMainActivity>())
        // Finishing the betting screen returns to the main screen, whose view is still in use.
        phone.current!!.finish()
        assertNotNull(phone.runUntilShown<MainActivity>())
        // Another sport tab inside the matches page lists the match the search did not find.
        view.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        assertTrue(phone.runUntil { view.texts().contains("Hawks vs Bulls") })
    }

    @Test
    fun aRoomStoppedByTheServerShowsTheClosedPageAndAKickedViewerIsPutOut() {
        val (phone, live) = start()
        val me = UserLiveData.get().value!!.show_id
        AppRouter.routePlayerActivity(arrayOf(LiveItem().apply { live_id = "101" }), 0, LiveListCategoryParams(category_id = "single"))
        assertNotNull(phone.runUntilShown<PlayerActivity>())
        assertTrue(phone.runUntil { me in live.rooms["101"]!!.viewers })
        val closed = phone.app.getString(R.string.lib_live_close_live)
        // another viewer kicked, another room banned: nothing changes here
        live.kick("101", "20001")
        // A ban on a different room must not affect this one either.
        live.close("102", "super_ban")
        phone.runUntil(1_000) { false }
        assertTrue(phone.current is PlayerActivity && closed !in phone.texts())
        live.close("101", "super_close")
        assertTrue(phone.runUntil { closed in phone.texts() })
        // The kick arrives while the closed page is shown and still puts the viewer out.
        live.kick("101", me)
        assertTrue(phone.runUntil { phone.current !is PlayerActivity })
        assertEquals(phone.app.getString(R.string.lib_live_kick_out_live_room), toastText())
        // the room is on again, but not for the kicked viewer
        live.rooms["101"]!!.closed = false
        AppRouter.routePlayerActivity(arrayOf(LiveItem().apply { live_id = "101" }), 0, LiveListCategoryParams(category_id = "single"))
        assertNotNull(phone.runUntilShown<PlayerActivity>())
        assertTrue(phone.runUntil { "You were kicked out of this room" in phone.texts() })
        assertTrue(me !in live.rooms["101"]!!.viewers)
    }

    @Test
    fun theFollowTabListsTheFollowedAnchorsRoomsAndTheNearbyTabTheNearestFirst() {
        val (phone, live) = start()
        // The followed anchor ids are keyed by this user's show_id.
        live.follows[UserLiveData.get().value!!.show_id] = mutableSetOf("9103")
        // where the device is (Robolectric has no location service): at room 103
        LocationLiveData.get().value = Location(null).apply { lat = 3.0; lng = 0.0 }
        val main = phone.current as MainActivity
        main.findViewById<View>(com.selreria.main.R.id.action_live).performClick()
        assertTrue(phone.runUntil { main.supportFragmentManager.findFragmentByTag("LiveFragment")?.isResumed == true })
        val tabs = main.supportFragmentManager.findFragmentByTag("LiveFragment")!!.requireView().findViewById<TabLayout>(R.id.tabLayout)
        assertTrue(phone.runUntil { tabs.tabCount > 3 })
        val titles = listOf("Evening show", "Ticket show", "Timed show", "Wheel game")
        // Keeps the resumed list's texts in screen order, filtered to the known titles, so
        // comparing with a list checks the order too.
        val rooms = { phone.fragments().filterIsInstance<LiveListFragment>().firstOrNull { it.isResumed }?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.texts()?.filter { it in titles } }
        tabs.getTabAt(0)!!.select()
        // The follow tab shows only the followed anchor's room.
        assertTrue(phone.runUntil { rooms() == listOf("Timed show") })
        tabs.getTabAt(2)!!.select()
        // The nearby tab puts room 103, at the device's location, first.
        assertTrue(phone.runUntil { rooms() == listOf("Timed show", "Ticket show", "Evening show", "Wheel game") })
    }

    @Test
    fun aTimedRoomIsFreeForItsFirstSecondsThenChargedEachMinuteUntilTheBalanceRunsOut() {
        val (phone, live) = start()
        val me = backend!!.state().account(UserLiveData.get().value!!.show_id)!!.apply { balance = 2.5 }
        // Two free seconds before charging starts.
        live.rooms["103"]!!.freeWatchTime = 2
        AppRouter.routePlayerActivity(arrayOf(LiveItem().apply { live_id = "103" }), 0, LiveListCategoryParams(category_id = "single"))
        assertNotNull(phone.runUntilShown<PlayerActivity>())
        // The free time and the price per minute are formatted into the app's own strings, as "2"
        // and "1.00".
        assertTrue(phone.runUntil { phone.texts().containsAll(listOf(phone.app.getString(R.string.lib_live_free_watch_time, "2"), phone.app.getString(R.string.lib_live_pay_per_min, "1.00"))) })
        // the free seconds over, the room asks to pay by the minute
        assertTrue(phone.runUntil { phone.dialogWith("a minute") != null })
        // Nothing is charged during the free seconds.
        assertEquals(2.5, me.balance, 0.001)
        phone.dialogWith("a minute")!!.findViewById<View>(com.selreria.theme.R.id.tvPositive).performClick()
        // Accepting charges the first minute: 2.5 minus 1 leaves 1.5.
        assertTrue(phone.runUntil { me.balance == 1.5 })
        val charged = SystemClock.uptimeMillis()
        // Each poll advances the main looper by five seconds of clock time, so waits of a minute
        // finish quickly.
        val later = { done: () -> Boolean -> phone.runUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); done() } }
        // The second charge, 1.5 to 0.5, must come no sooner than 60000 after the first by the
        // uptime clock.
        assertTrue(later { me.balance == 0.5 } && SystemClock.uptimeMillis() - charged >= 60_000)
        // a minute on, the next charge is refused: the viewer is told and put out
        assertTrue(later { phone.current !is PlayerActivity })
        assertEquals("Insufficient balance", toastText())
        // The refused charge takes nothing.
        assertEquals(0.5, me.balance, 0.001)
    }

    @Test
    fun aLandscapeStreamOffersFullScreenAndBackTurnsToPortraitBeforeLeaving() {
        val (phone, live) = start()
        AppRouter.routePlayerActivity(arrayOf(LiveItem().apply { live_id = "201"; live_type = 3 }), 0, LiveListCategoryParams(category_id = "competition"))
        val player = phone.runUntilShown<PlayerActivity>()!!
        // Starts in portrait, as the manifest would set it on a device.
        player.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        val full = player.findViewById<View>(R.id.ivOrientation)
        assertTrue(phone.runUntil { full.isShown })
        // Delivers a configuration change by hand, copied from the current one so only the
        // orientation differs.
        val turn = { o: Int -> player.onConfigurationChanged(Configuration(player.resources.configuration).apply { orientation = o }) }
        full.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.requestedOrientation)
        turn(Configuration.ORIENTATION_LANDSCAPE)
        // In landscape the full-screen button hides and vertical paging between rooms is turned
        // off.
        assertTrue(!full.isShown && !player.findViewById<RecyclerView>(R.id.recyclerView).layoutManager!!.canScrollVertically())
        player.onBackPressed()
        // The first back only asks for portrait again, without leaving.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.requestedOrientation)
        turn(Configuration.ORIENTATION_PORTRAIT)
        // After back the player is still the current screen, the button shows again and no exit
        // was recorded.
        assertTrue(phone.runUntil { full.isShown } && phone.current === player && live.exits["201"] == null)
    }
}
