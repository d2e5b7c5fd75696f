/*
 * Drives the app's main screen in Robolectric against a Backend started on port 18080. Every test
 * calls start(), which seeds TabsRoutes through an optional lambda, resets two static holders,
 * launches a Phone and waits up to 60 s for MainActivity. Tests then switch bottom-navigation tabs
 * with tab(), which clicks the menu item and waits for the fragment with the given tag to resume.
 * They read what is on screen through views() and texts(), and use tap() to click and assert that
 * a screen condition follows. The backend must exist before tabs is read, and stop() shuts it down
 * after each test.
 */
package com.selreria.main

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.opensource.svgaplayer.SVGADrawable
import com.selreria.betting.BetsStaticVar
import com.selreria.betting.feature.gamecenter.GameSearchActivity
import com.selreria.common.activity.RichTextActivity
import com.selreria.common.livedata.ClientIdLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.service.WebSocketService
import com.selreria.game.feature.game.bet.v.BetsMainActivity
import com.selreria.thirdgame.WebGameActivity
import com.selreria.lib_live.feature.live.list.LiveListActivity
import com.selreria.live.Phone
import com.selreria.main.feature.account.login.LoginActivity
import com.selreria.main.feature.announcement.AnnouncementListActivity
import com.selreria.main.feature.invite.InviteActivity
import com.selreria.main.feature.main.MainActivity
import com.selreria.main.feature.main.home.HomeFragment
import com.selreria.main.feature.main.live.LiveFragment
import com.selreria.main.feature.user.follow.MyFollowActivity
import com.selreria.topup.feature.topup.TopupActivity
import com.selreria.update.UpdateLocalDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.TabsRoutes

/** The main screen's tabs, from the launcher with the device account. */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {
    /**
     * Assigned only by start(); tabs and stop() both read it, so neither may run before start().
     */
    private lateinit var backend: Backend
    private lateinit var phone: Phone
    /**
     * A getter, not a stored value, so each read calls TabsRoutes.of on whichever backend start()
     * last assigned.
     */
    private val tabs get() = TabsRoutes.of(backend)

    @After
    fun stop() {
        // Shuts down the backend that this test's start() created.
        backend.shutdown()
    }

    /**
     * prepare runs with TabsRoutes as its receiver after the backend is up and before the app
     * launches, so whatever it seeds is what the app loads first. The default empty lambda keeps
     * the backend's own data.
     */
    private fun start(prepare: TabsRoutes.() -> Unit = {}): MainActivity {
        backend = Backend.start(18080, "local-sign-key")
        // Seeding happens before Phone().launch(), so the app's first requests already see the
        // changed data.
        tabs.prepare()
        // a new process: no socket yet, no games played
        ClientIdLiveData.get().value = null
        // Both the client id and the played-game list live in static holders that survive from
        // test to test. Clearing them gives connect() a null id to wait past, and keeps the game
        // tab's Recently played entry from depending on an earlier test.
        BetsStaticVar.mHistoryGameList.clear()
        phone = Phone().launch()
        // The !! turns a main screen that does not show within 60 000 ms into a failure here.
        return phone.runUntilShown<MainActivity>(60_000)!!
    }

    /** Runs the websocket service the main screen started, as the system would, until it is connected. */
    private fun connect() {
        // Takes the next service start the app requested. If there is one, it must be
        // WebSocketService, and the test creates it and gives it one start command by hand,
        // because Robolectric records service starts without running them. If none was requested,
        // only the wait below runs.
        shadowOf(phone.app).nextStartedService?.let {
            assertEquals(WebSocketService::class.java.name, it.component!!.className)
            Robolectric.buildService(WebSocketService::class.java, it).create().startCommand(0, 1)
        }
        // Connection is judged by ClientIdLiveData becoming non-blank again after start() set it
        // to null.
        assertTrue(phone.runUntil { !ClientIdLiveData.get().value.isNullOrBlank() })
    }

    /**
     * Pre-order depth-first walk: the root, then each child's subtree in child order. It is built
     * lazily as a sequence, so first and any stop at the first match without visiting the rest.
     */
    private fun views(root: View): Sequence<View> = sequence {
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
    }

    /**
     * Counts only shown views, which drops any view with a hidden or gone ancestor. It includes
     * text from TextView subclasses and drops blank strings, keeping tree order. Tests compare
     * this order exactly; for example, the game list must equal Football, Soccer, Quick, Wheel,
     * Poker, Texas.
     */
    private fun texts(root: View) = views(root).filter { it.isShown }.mapNotNull { (it as? TextView)?.text?.toString() }.filter { it.isNotBlank() }.toList()

    /**
     * The wait's result is not asserted, so the !! on the last line is what fails when the tagged
     * fragment never appears.
     */
    private fun MainActivity.tab(id: Int, tag: String): Fragment {
        findViewById<BottomNavigationView>(R.id.navView).findViewById<View>(id).performClick()
        phone.runUntil { supportFragmentManager.findFragmentByTag(tag)?.isResumed == true }
        return supportFragmentManager.findFragmentByTag(tag)!!
    }

    /**
     * The condition is a lambda, so it is evaluated again on each check until it holds or the 10
     * 000 ms limit passes.
     */
    private fun tap(view: View, screen: () -> Boolean) {
        view.performClick()
        assertTrue(phone.runUntil(10_000) { screen() })
    }

    /**
     * Waits for at least n laid-out children but returns whatever children exist. If the wait ran
     * out, that can be fewer than n, and indexing past the end then throws. It counts laid-out
     * views, not adapter items.
     */
    private fun rows(list: RecyclerView, n: Int): List<View> {
        phone.runUntil { list.childCount >= n }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun theTabsSwitchWithTheirAnimationAndAVisitorIsSentToLogin() {
        val main = start()
        val svga = main.findViewById<ImageView>(R.id.svgaImage)
        // Each triple holds a nav item id, the tag of the fragment it shows, and the guideline the
        // animation view must anchor to. Home comes last, so the loop ends on the home tab that
        // the visitor check below expects to stay selected.
        for ((id, tag, guide) in listOf(
            Triple(R.id.action_live, "LiveFragment", R.id.glMenu2),
            Triple(R.id.action_third, "GameCenterFragment", R.id.glMenu3),
            Triple(R.id.action_mine, "MineFragment", R.id.glMenu4),
            Triple(R.id.action_home, "HomeFragment", R.id.glMenu1),
        )) {
            // Clearing the drawable first means the wait can pass only on an animation set by this
            // switch, not on one left over from the previous tab.
            svga.setImageDrawable(null)
            assertTrue(main.tab(id, tag).isVisible)
            assertTrue(phone.runUntil { svga.drawable is SVGADrawable })
            // The animation view's start constraint follows the selected tab, for example glMenu2
            // for the live tab.
            assertEquals(guide, (svga.layoutParams as ConstraintLayout.LayoutParams).startToStart)
        }
        // With no user, tapping the mine tab sends the app to LoginActivity, and the bottom
        // navigation keeps home selected.
        UserLiveData.get().value = null
        main.findViewById<BottomNavigationView>(R.id.navView).findViewById<View>(R.id.action_mine).performClick()
        assertNotNull(phone.runUntilShown<LoginActivity>())
        assertEquals(R.id.action_home, main.findViewById<BottomNavigationView>(R.id.navView).selectedItemId)
    }

    @Test
    fun theHomeFeedShowsTheIndexAndPagesTheLiveList() {
        // Fifteen rooms are seeded. The feed first holds 11 items, the index row at position 0
        // plus ten rooms, and 16 once the rest load: the index plus all 15.
        val main = start { rooms.clear(); for (i in 1..15) room("r$i", "Show $i", "Anchor $i", "1") }
        val home = main.supportFragmentManager.findFragmentByTag("HomeFragment")!!
        val list = home.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(phone.runUntil { list.adapter!!.itemCount == 11 })
        val index = list.getChildAt(0)
        // Rooms exist, so the no-live label is hidden. The next test clears all rooms and expects
        // it visible.
        assertEquals(View.GONE, index.findViewById<View>(R.id.tvNoLive).visibility)
        // the games of the index and its categories, eight to a page
        assertTrue(phone.runUntil { texts(index).containsAll(listOf("Soccer", "Wheel", "Texas")) })
        assertEquals(2, index.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.categoryViewPager).adapter!!.itemCount)
        // Scrolling to the last loaded position is what makes the feed request the next page of
        // rooms.
        list.smoothScrollToPosition(10)
        assertTrue(phone.runUntil { list.adapter!!.itemCount == 16 })
    }

    @Test
    fun theHomeFeedOpensItsBannerTickerCategoryAndGame() {
        // With no rooms, the index row alone is the feed and shows the no-live label.
        val main = start { rooms.clear() }
        val home = main.supportFragmentManager.findFragmentByTag("HomeFragment")!!
        val list = home.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val index = rows(list, 1)[0]
        assertEquals(View.VISIBLE, index.findViewById<View>(R.id.tvNoLive).visibility)
        // The banner is tapped through the first image inside it that is both shown and clickable.
        val banner = views(index.findViewById(R.id.bannerView)).filterIsInstance<ImageView>().first { it.isShown && it.hasOnClickListeners() }
        tap(banner) { phone.current is RichTextActivity }
        // The rich-text screen must receive the first banner's content from the backend unchanged,
        // as the arg_content extra.
        assertEquals(tabs.banners[0].asJsonObject["content"].asString, phone.current!!.intent.getStringExtra("arg_content"))
        phone.current!!.finish()
        phone.runUntil { phone.current is MainActivity }
        // the banner now set to the app's top-up page (a second tap within 600 ms is dropped as a double tap)
        tabs.banners[0].asJsonObject.run { addProperty("jump_type", 4); addProperty("content", "recharge") }
        // 650 ms is past the 600 ms double-tap window. The same banner view is tapped again after
        // the backend's first banner changed to jump_type 4 with content recharge.
        Thread.sleep(650)
        tap(banner) { phone.current is TopupActivity }
        phone.current!!.finish()
        phone.runUntil { phone.current is MainActivity }
        // the ticker's announcements are the list's
        tap(index.findViewById(R.id.twNotice)) { phone.current is AnnouncementListActivity && "Maintenance tonight" in phone.texts() }
        phone.current!!.finish()
        phone.runUntil { phone.current is MainActivity }
        // The category pager is moved to page 1 in code. The Music label is then awaited before
        // its parent, the tile, is tapped.
        index.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.categoryViewPager).currentItem = 1
        // phone.run makes phone the receiver of runUntil, and the block's last expression, the
        // found label, becomes its value.
        val music = phone.run { runUntil { views(index).any { it is TextView && it.text == "Music" && it.isShown } }; views(index).first { it is TextView && it.text == "Music" } }
        tap(music.parent as View) { phone.current is LiveListActivity }
        phone.current!!.finish()
        phone.runUntil { phone.current is MainActivity }
        index.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.categoryViewPager).currentItem = 0
        // This first also requires isShown, so a hidden view with the text Wheel elsewhere in the
        // index row is skipped.
        val wheel = phone.run { runUntil { views(index).any { it is TextView && it.text == "Wheel" && it.isShown } }; views(index).first { it is TextView && it.text == "Wheel" && it.isShown } }
        tap(wheel.parent as View) { phone.current is BetsMainActivity }
    }

    @Test
    fun aNoticeOfTheHomeDataShowsInADialog() {
        // noticeSwitch "1" turns the home notice on, with the title and content the dialog must
        // show.
        val main = start {
            noticeSwitch = "1"; noticeTitle = "Notice"; noticeContent = "Deposits are free this week."
        }
        val home = main.supportFragmentManager.findFragmentByTag("HomeFragment") as HomeFragment
        // The notice lives in HomeFragment's child fragment manager under the tag notice. It
        // counts only once its dialog is actually showing.
        assertTrue(phone.runUntil { (home.childFragmentManager.findFragmentByTag("notice") as? DialogFragment)?.dialog?.isShowing == true })
        val dialog = home.childFragmentManager.findFragmentByTag("notice") as DialogFragment
        // In tree order the first two shown texts are the title and then the content.
        assertEquals(listOf("Notice", "Deposits are free this week."), texts(dialog.requireView()).take(2))
        dialog.requireView().findViewById<View>(R.id.btnConfirm).performClick()
        // Confirm has to remove the fragment from the manager, not merely hide its dialog.
        assertTrue(phone.runUntil { home.childFragmentManager.findFragmentByTag("notice") == null })
    }

    @Test
    fun theLiveTabListsTheRoomSettingTabsTheAnchorNoticeAndTheInvite() {
        val main = start {
            anchorNoticeSwitch = "1"; anchorNoticeTitle = "Anchors"; anchorNoticeContent = "Go live tonight."
            // The invite image is served by the backend on the same port 18080.
            inviteImage = "http://127.0.0.1:18080/invite.png"
        }
        val live = main.tab(R.id.action_live, "LiveFragment") as LiveFragment
        val tabLayout = live.requireView().findViewById<TabLayout>(R.id.tabLayout)
        assertTrue(phone.runUntil { tabLayout.tabCount > 0 })
        // Following comes first, then the room categories. Position 1, Recommended, is the tab
        // selected at first.
        assertEquals(listOf("Following", "Recommended", "Nearby", "Matches", "Music", "Dance"),
            (0 until tabLayout.tabCount).map { tabLayout.getTabAt(it)!!.text.toString() })
        assertEquals(1, tabLayout.selectedTabPosition)
        assertTrue(phone.runUntil { "Evening show" in texts(live.requireView()) })
        // The live tab's notice uses its own child fragment manager and the same tag, notice, as
        // the home tab's.
        assertTrue(phone.runUntil { (live.childFragmentManager.findFragmentByTag("notice") as? DialogFragment)?.dialog?.isShowing == true })
        assertTrue(texts((live.childFragmentManager.findFragmentByTag("notice") as DialogFragment).requireView()).contains("Go live tonight."))
        tap(live.requireView().findViewById(R.id.ivInvite)) { phone.current is InviteActivity }
    }

    @Test
    fun theGameTabListsPlatformsAndGamesKeepsTheLastGamesAndOpensTheSearch() {
        val main = start()
        val game = main.tab(R.id.action_third, "GameCenterFragment")
        val menu = game.requireView().findViewById<RecyclerView>(R.id.rvMenu)
        val games = game.requireView().findViewById<RecyclerView>(R.id.rvGame)
        // The menu is Recommended followed by three platforms. The recommended view lists the
        // games of all three, two each, in platform order.
        assertTrue(phone.runUntil { texts(menu) == listOf("Recommended", "Sports", "Lottery", "Cards") })
        assertTrue(phone.runUntil { texts(games) == listOf("Football", "Soccer", "Quick", "Wheel", "Poker", "Texas") })
        // each tile leads to a game the backend has
        tap(rows(menu, 4)[3]) { texts(games) == listOf("Poker", "Texas") }
        // Texas opens in WebGameActivity, while Wheel, further down, opens BetsMainActivity.
        tap(views(games).first { it is TextView && it.text == "Texas" }.parent as View) { phone.current is WebGameActivity }
        phone.current!!.finish()
        phone.runUntil { phone.current is MainActivity }
        // Row 2 is Lottery, with Quick and Wheel.
        tap(rows(menu, 3)[2]) { texts(games) == listOf("Quick", "Wheel") }
        tap(views(games).first { it is TextView && it.text == "Wheel" }.parent as View) { phone.current is BetsMainActivity }
        // The bet screen must show the game's name, Lucky Wheel, from the backend.
        assertTrue(phone.runUntil { "Lucky Wheel" in texts(phone.current!!.window.decorView) })
        phone.current!!.finish()
        phone.runUntil { phone.current is MainActivity }
        // Back on Recommended, the game just played heads the list under a Recently played label.
        // This comes from the history that start() emptied.
        tap(rows(menu, 3)[0]) { texts(games).take(2) == listOf("Recently played", "Wheel") }
        tap(game.requireView().findViewById(R.id.tvSearch)) { phone.current is GameSearchActivity }
    }

    @Test
    fun theMineTabShowsTheProfileCopiesTheIdRefreshesTheBalanceAndMarksNewMessages() {
        val main = start()
        val user = UserLiveData.get().value!!
        // The message is added before the tab first opens, so the first unread check already finds
        // it.
        backend.state().addMessage(user.show_id, "Welcome")
        val mine = main.tab(R.id.action_mine, "MineFragment").requireView()
        // the unread dot, from the backend's unread state on each return to the tab
        val dot = mine.findViewById<View>(R.id.ivUnreadDot)
        assertTrue(phone.runUntil { dot.visibility == View.VISIBLE })
        // The id line uses a full-width colon before show_id, exactly as the app formats it.
        assertTrue(texts(mine).containsAll(listOf(user.nickname, "ID：${user.show_id}")))
        // The rows are looked up by string resource, so the check follows the app's own wording.
        val titles = listOf(R.string.main_setting, R.string.main_my_guard, R.string.main_my_follow, R.string.main_help_center, R.string.main_account_record,
            R.string.game_bet_records, R.string.main_invite_statistics, R.string.main_room_manage,
            R.string.common_online_cs, R.string.lib_live_message, R.string.theme_refresh).map(main::getString)
        assertTrue(texts(mine).containsAll(titles))
        // Tapping the id copies show_id to the clipboard.
        mine.findViewById<View>(R.id.tvId).performClick()
        val clip = phone.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(user.show_id, clip.primaryClip!!.getItemAt(0).text.toString())
        // the balance, at most once in 10 s
        val money = mine.findViewById<TextView>(R.id.tvMoney)
        val before = money.text.toString()
        // Only the backend's balance changes here. The shown text changes only after the tap
        // fetches it.
        backend.state().account(user.show_id)!!.balance = 250.0
        tap(money) { money.text.toString() != before }
        val refreshed = money.text.toString()
        // A second tap inside the 10 s window, with the balance changed again, must leave the text
        // as it was. Each one-second wait with a never-true condition gives any request time to
        // arrive.
        backend.state().account(user.show_id)!!.balance = 300.0
        phone.runUntil(1_000) { false }
        money.performClick()
        phone.runUntil(1_000) { false }
        assertEquals(refreshed, money.text.toString())
        // read elsewhere: back on the tab, the dot is gone
        backend.state().account(user.show_id)!!.unread = 0
        main.tab(R.id.action_home, "HomeFragment")
        main.tab(R.id.action_mine, "MineFragment")
        assertTrue(phone.runUntil { dot.visibility == View.GONE })
        // a new message over the websocket
        connect()
        backend.push("new_message", "hello")
        assertTrue(phone.runUntil { dot.visibility == View.VISIBLE })
        // the rows open their screens
        tap(mine.findViewById(R.id.navBarMyFollow)) { phone.current is MyFollowActivity }
        phone.current!!.finish()
        phone.runUntil { phone.current is MainActivity }
        tap(mine.findViewById(R.id.navBarAnchorZoom)) { phone.current is RichTextActivity }
        // The anchor-recruit row opens rich text with the backend's anchorRecruit as its content.
        assertEquals(tabs.anchorRecruit, phone.current!!.intent.getStringExtra("arg_content"))
    }

    @Test
    fun theMainScreenOffersTopUpAndChecksForAnUpdate() {
        // mUpdateDialog is static. It is cleared here and again after dismissing, so no other
        // test's dialog can satisfy this wait.
        UpdateLocalDialog.mUpdateDialog = null
        val main = start()
        // version_no is raised after the main screen shows, and the test then waits for the update
        // dialog to show.
        backend.state().release!!.addProperty("version_no", "9.0.0")
        assertTrue(phone.runUntil { UpdateLocalDialog.mUpdateDialog?.isShowing == true })
        UpdateLocalDialog.mUpdateDialog!!.dismiss()
        UpdateLocalDialog.mUpdateDialog = null
        // a guest is asked to bind first, and may skip to the top-up screen
        assertEquals(listOf(main.getString(R.string.common_go_recharge)), texts(main.findViewById<View>(R.id.ivActionCenter).parent as View))
        main.findViewById<View>(R.id.ivActionCenter).performClick()
        // The bind prompt is the first DialogFragment in the activity's manager, once any of them
        // has a showing dialog.
        val dialog = phone.run {
            runUntil { main.supportFragmentManager.fragments.any { it is DialogFragment && it.dialog?.isShowing == true } }
            main.supportFragmentManager.fragments.first { it is DialogFragment } as DialogFragment
        }
        // Skip passes over binding and goes straight to the top-up screen.
        tap(views(dialog.requireView()).first { it is TextView && it.text == "Skip" }) { phone.current is TopupActivity }
    }
}
