package com.selreria.main

import android.provider.MediaStore
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.selreria.common.activity.RichTextActivity
import com.selreria.common.data.entitys.config.Advert
import com.selreria.common.data.enums.JumpTypeEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.SPHelper
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.lib_live.feature.live.player.PlayerActivity
import com.selreria.lib_live.feature.live.room.v.AudienceInfoDialogFragment
import com.selreria.lib_live.awaitSocketEnd
import com.selreria.live.Phone
import com.selreria.main.feature.announcement.AnnouncementListActivity
import com.selreria.main.feature.browser.BrowserActivity
import com.selreria.main.feature.help.HelpCenterActivity
import com.selreria.main.feature.help.HelpContentActivity
import com.selreria.main.feature.invite.InviteActivity
import com.selreria.main.feature.invite.InviteSearchActivity
import com.selreria.main.feature.invite.InviteStatisticsActivity
import com.selreria.main.feature.main.MainActivity
import com.selreria.main.feature.maintenance.SysMaintenanceActivity
import com.selreria.main.feature.rank.RankActivity
import com.selreria.main.feature.splash.SplashActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.MoreRoutes
import java.text.SimpleDateFormat
import java.util.Date

/** Help, announcements, the browser and rich-text screens, maintenance, invites and rankings. */
@RunWith(RobolectricTestRunner::class)
class HelpInviteRankTest {
    /**
     * Set in up before each test, so every test starts with an empty backend.
     */
    private lateinit var backend: Backend
    private lateinit var more: MoreRoutes
    private lateinit var phone: Phone

    @Before
    fun up() {
        backend = Backend.start(18080, "local-sign-key")
        more = MoreRoutes.of(backend)
    }

    @After
    fun stop() {
        // Clears what the app stored, such as a cached splash advert, so it does not reach the
        // next test.
        SPHelper.getSharedPreferences()?.edit()?.clear()?.commit()
        backend.shutdown()
        // Only main sets phone, so a phone launched from a splash advert is not waited on here.
        if (::phone.isInitialized) phone.awaitSocketEnd()
    }

    /**
     * Launches from the launcher and fails unless the main screen is shown within 60 000 ms; the
     * phone is also kept for stop.
     */
    private fun main() = Phone().launch().also { phone = it; assertNotNull(it.runUntilShown<MainActivity>(60_000)) }

    private fun me() = UserLiveData.get().value!!.show_id

    /**
     * Walks the current window's views depth first and returns the first TextView whose text
     * contains text; a view that is not shown hides its whole subtree.
     */
    private fun Phone.find(text: String): TextView? {
        fun walk(v: View): TextView? {
            if (!v.isShown) return null
            if (v is TextView && v.text.contains(text)) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))?.let { return it }
            return null
        }
        return current?.window?.decorView?.let(::walk)
    }

    private fun Phone.shows(text: String) = runUntil { find(text) != null }

    /** Taps the row (or button) that shows text. */
    private fun Phone.tap(text: String) {
        // The message lists the texts on screen, to show what was there when the text was not
        // found.
        assertTrue("shows $text: ${texts()}", shows(text))
        var v: View = find(text)!!
        // Climbs to the nearest ancestor with a click listener, such as a list row; the decor
        // view's parent is not a View, so text with no clickable ancestor ends in a cast error.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    /**
     * Today's date in the default time zone, in the same yyyy-MM-dd form the invitees' dates use.
     */
    private fun today() = SimpleDateFormat("yyyy-MM-dd").format(Date())

    @Test
    fun helpCenterOpensAnArticleWithItsRichTextAndTheCustomerServiceLink() {
        // One help article whose title the list shows and whose HTML body the article screen
        // loads.
        more.addHelp("How do I withdraw?", "<p>Open the wallet and tap withdraw.</p>")
        backend.state().globalConfig.add("customer", JsonParser.parseString(
            "{\"type\":2,\"customer_url\":\"https://cs.example/chat\",\"upload_args\":[{\"field\":\"uid\",\"content\":\"show_id\"}]}"))
        val phone = main()
        AppRouter.routeHelperCenterActivity()
        phone.runUntilShown<HelpCenterActivity>()
        phone.tap("How do I withdraw?")
        val article = phone.runUntilShown<HelpContentActivity>()!!
        assertTrue(phone.shows("How do I withdraw?"))
        // The article's WebView is added as the first child of the container.
        val web = article.findViewById<ViewGroup>(R.id.container).getChildAt(0) as WebView
        assertEquals("<p>Open the wallet and tap withdraw.</p>", shadowOf(web).lastLoadDataWithBaseURL.data)
        val tips = article.findViewById<TextView>(R.id.tvTips)
        (tips.text as Spanned).getSpans(0, tips.text.length, ClickableSpan::class.java).single().onClick(tips)
        phone.runUntilShown<BrowserActivity>()
        assertEquals("https://cs.example/chat?uid=${me()}", shadowOf(phone.current!!.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // Opened from the article, the browser takes the online customer service title.
        assertEquals(phone.app.getString(R.string.common_online_cs), phone.current!!.findViewById<TextView>(R.id.tvTitle).text)
    }

    @Test
    fun announcementsListTheNewestFirst() {
        more.announce("Server move", "Saturday night")
        more.announce("New games", "Three new tables")
        val phone = main()
        AppRouter.routeAnnouncementListActivity()
        phone.runUntilShown<AnnouncementListActivity>()
        assertTrue(phone.shows("Three new tables"))
        val texts = phone.texts()
        // Announced later, New games must come before Server move; if either is missing the index
        // check fails as well.
        assertTrue(texts.toString(), texts.indexOf("New games") in 0 until texts.indexOf("Server move"))
    }

    /** The advert the splash cached on an earlier start, shown on this one and tapped. */
    private fun tapSplashAdvert(jumpType: Int, content: String): Phone {
        val phone = Phone()
        // Saved before launch, so the splash finds the advert as if an earlier start had cached
        // it.
        SPHelper.saveAdvert(Advert(null, jumpType, content))
        phone.launch()
        phone.runUntilShown<SplashActivity>()
        // The skip button shows only once the splash is showing the advert, so the tap below lands
        // on it.
        assertTrue(phone.runUntil(60_000) { phone.current?.findViewById<View>(R.id.tvSkip)?.isShown == true })
        phone.current!!.findViewById<View>(R.id.ivSplash).performClick()
        return phone
    }

    @Test
    fun theBrowserShowsAnAdvertLinkUnderThePagesTitleAndClosingGoesOnToTheMainScreen() {
        val phone = tapSplashAdvert(JumpTypeEnum.LINK.value(), "https://promo.example/week")
        val browser = phone.runUntilShown<BrowserActivity>()!!
        val web = browser.findViewById<WebView>(R.id.webView)
        assertEquals("https://promo.example/week", shadowOf(web).lastLoadedUrl)
        // given no title, the browser takes the page's
        shadowOf(web).webChromeClient.onReceivedTitle(web, "Promo week")
        // With no title passed in, the page title received by the chrome client becomes the screen
        // title.
        assertEquals("Promo week", browser.findViewById<TextView>(R.id.tvTitle).text)
        browser.onBackPressed()
        // Closing the browser goes on to the main screen, since the splash has been left.
        assertNotNull(phone.runUntilShown<MainActivity>())
    }

    @Test
    fun aPageDownloadTheDownloadManagerCannotTakeLeavesTheBrowserOpen() {
        val phone = main()
        AppRouter.routeBrowserActivity("https://promo.example/week")
        val browser = phone.runUntilShown<BrowserActivity>()!!
        // a file the page made itself: only http and https links go to the download manager
        shadowOf(browser.findViewById<WebView>(R.id.webView)).downloadListener
            .onDownloadStart("blob:https://promo.example/5e1f", "", "", "application/pdf", 0)
        // The download goes to no handler, and the browser is neither replaced nor finishing.
        assertTrue(phone.runUntil { phone.current === browser && !browser.isFinishing })
    }

    @Test
    fun maintenanceShowsItsNoticeOffersCustomerServiceAndRefreshGoesOnWhenItEnds() {
        val phone = main()
        // Set after the first launch, so only the second launch below meets maintenance.
        more.maintenance = JsonParser.parseString("{\"maintain_describe\":\"Upgrading until 06:00\","
            + "\"customer\":{\"type\":2,\"customer_url\":\"https://cs.example/help\"}}").asJsonObject
        // Launching again goes through the splash, which now lands on the maintenance screen.
        phone.launch()
        val screen = phone.runUntilShown<SysMaintenanceActivity>(60_000)!!
        assertTrue(phone.shows("Upgrading until 06:00"))
        screen.findViewById<View>(R.id.btnCsd).performClick()
        assertEquals("https://cs.example/help", shadowOf(phone.runUntilShown<BrowserActivity>()!!.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // Closing the browser returns to the maintenance screen below it.
        phone.current!!.finish()
        phone.runUntilShown<SysMaintenanceActivity>()
        // still down: the screen stays
        screen.findViewById<View>(R.id.ivRefresh).performClick()
        // The refresh is given 1 500 ms, and the screen must still be shown afterwards, since the
        // maintenance is still on.
        phone.runUntil(1_500) { false }
        assertTrue(phone.current is SysMaintenanceActivity)
        more.maintenance = null
        // 700 ms of real time pass between the two refresh taps, on the host clock, not the
        // phone's.
        Thread.sleep(700)
        screen.findViewById<View>(R.id.ivRefresh).performClick()
        assertNotNull(phone.runUntilShown<MainActivity>())
    }

    @Test
    fun inviteShowsProfitCountRulesAndSavesTheShareCardWithItsQrCode() {
        val phone = main()
        // A single invitee of this user who consumed 200.0, shown on the invite screen as 20.00.
        more.invitees += MoreRoutes.Invitee().apply { inviter = me(); this.phone = "5550101"; nickname = "Bob"; registered = today(); consume = 200.0 }
        AppRouter.routeInvite()
        val invite = phone.runUntilShown<InviteActivity>()!!
        assertTrue(phone.shows("20.00"))
        assertTrue(phone.shows("Invite friends and earn"))
        invite.findViewById<View>(R.id.tvGoInvite).performClick()
        // Go invite shows the share section with its QR code.
        assertEquals(View.VISIBLE, invite.findViewById<View>(R.id.includeInviteSub).visibility)
        assertNotNull(invite.findViewById<android.widget.ImageView>(R.id.ivInviteQr).drawable)
        val card = invite.findViewById<View>(R.id.layoutInvite)
        // The card must be laid out with a width before it can be drawn for saving.
        phone.runUntil { card.width > 0 }
        // the card goes to the gallery (the host JVM can't open the image's stream, so the overlay stays)
        invite.findViewById<View>(R.id.ivBottomButton).performClick()
        // The save is recorded by the content resolver's shadow; the wait ends once an insert has
        // been made.
        phone.runUntil { shadowOf(invite.contentResolver).insertStatements.isNotEmpty() }
        val saved = shadowOf(invite.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.uri)
        // The card is saved as an image named share_live.
        assertEquals("share_live", saved.contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME))
    }

    @Test
    fun inviteStatisticsCountTheDatesChosenAndSearchFindsAnInviteeByPhone() {
        val phone = main()
        // Bob registered today and Cy on 2020-01-01; both are this user's invitees.
        more.invitees += MoreRoutes.Invitee().apply { inviter = me(); this.phone = "5550101"; nickname = "Bob"; registered = today(); recharge = 50.0; bet = 80.0; consume = 100.0 }
        more.invitees += MoreRoutes.Invitee().apply { inviter = me(); this.phone = "5550102"; nickname = "Cy"; registered = "2020-01-01"; consume = 300.0 }
        AppRouter.routeInviteStatisticsActivity()
        val stats = phone.runUntilShown<InviteStatisticsActivity>()!!
        val count = stats.findViewById<TextView>(R.id.tvRegisterCount)
        // The default range covers today only, so the register count is 1 while the invite count
        // counts both invitees, 2.
        phone.runUntil { count.text == "1" }
        assertEquals("1", count.text)
        assertEquals("2", stats.findViewById<TextView>(R.id.tvInviteCount).text)
        stats.findViewById<TextView>(R.id.tvStartDate).text = "2019-12-31"
        stats.findViewById<View>(R.id.tvQuery).performClick()
        // With the start date moved to 2019-12-31, Cy's 2020-01-01 falls inside, and the count
        // becomes 2.
        phone.runUntil { count.text == "2" }
        assertEquals("2", count.text)
        stats.getToolbar().menu.performIdentifierAction(R.id.search, 0)
        val search = phone.runUntilShown<InviteSearchActivity>()!!
        val field = search.findViewById<android.widget.EditText>(R.id.editText)
        field.setText("5550999")
        // The search runs on the keyboard's search action, not on typing.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        assertTrue(phone.shows("no invitee with this phone number"))
        field.setText("5550101")
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        assertTrue(phone.shows("Bob"))
        // Bob's bet of 80.0 shows as 80.00.
        assertTrue(phone.shows("80.00"))
    }

    /**
     * Every fragment under this manager, with each one's child fragments listed after it, depth
     * first.
     */
    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    @Test
    fun rankingsListStarsAndRichByPeriodAndARowOpensTheUsersCard() {
        val ids = listOf("Ann", "Ben", "Cat", "Dan").map { more.user(it) }
        // On the star day list Ann has 100, Ben 200, Cat 300 and Dan 400, so Dan is first, Cat
        // second, Ben third and Ann fourth.
        ids.forEachIndexed { i, id -> more.score("star", "day", id, 100.0 * (i + 1)) }
        more.score("star", "week", ids[0], 5.0)
        more.score("rich", "day", ids[1], 7.0)
        more.score("rich", "month", ids[2], 9.0)
        // Dan is live in room 31, which shows his live badge and leaves him without a behind text.
        more.liveOf[ids[3]] = "31"
        val phone = main()
        AppRouter.routeRankActivity()
        val rank = phone.runUntilShown<RankActivity>()!!
        val card = { rank.supportFragmentManager.all().filterIsInstance<AudienceInfoDialogFragment>().firstOrNull() }
        // Cat, Dan and Ben on top (second, first, third); Ann, fourth, in the list
        assertTrue(phone.shows("Ann"))
        // The top three are laid out second, first, third, so Cat comes before Dan and Ben, then
        // the place 4 and Ann.
        assertEquals(listOf("Cat", "Dan", "Ben", "4", "Ann"), phone.texts().filter { it in listOf("Ann", "Ben", "Cat", "Dan", "4") })
        // each row not live tells how far it is behind the place before it
        val behind = phone.app.getString(R.string.common_rank_behind, "100.00")
        // The amount is taken off the front of the text to get its ending; only Cat, Ben and Ann,
        // each 100.00 behind, carry it.
        assertEquals(listOf(behind, behind, behind), phone.texts().filter { it.endsWith(behind.removePrefix("100.00")) })
        phone.tap("Ann")
        assertTrue(phone.runUntil { card() != null })
        card()!!.dismiss()
        phone.find("Week")!!.performClick()
        // On Week only Ann has a score, 5.0, so Dan leaves the list and Ann stays.
        assertTrue(phone.runUntil { phone.find("Dan") == null && phone.find("Ann") != null })
        phone.tap("Ann")
        assertTrue(phone.runUntil { card() != null })
        card()!!.dismiss()
        // back on the day list, Dan's live badge opens his room
        phone.find("Day")!!.performClick()
        assertTrue(phone.shows("Dan"))
        rank.findViewById<View>(R.id.rankFirst).findViewById<View>(R.id.ivLiving).performClick()
        val player = phone.runUntilShown<PlayerActivity>()!!
        // The player gets a one-item list whose live id is the room set for Dan.
        assertEquals("31", player.intent.getParcelableArrayListExtra<LiveItem>("arg_live_list")!!.single().live_id)
        // the rich tab, by day and by month
        player.finish()
        phone.runUntilShown<RankActivity>()
        rank.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        // The fragment tagged f1 holds the rich tab's page.
        val rich = { rank.supportFragmentManager.all().firstOrNull { it.tag == "f1" }?.view }
        val top = { rich()?.findViewById<View>(R.id.rankFirst)?.findViewById<TextView>(R.id.tvName)?.text?.toString() }
        // On the rich day list only Ben has a score, 7.0, so he is first.
        assertTrue(phone.runUntil { top() == "Ben" })
        rich()!!.findViewById<View>(R.id.rbMonth).performClick()
        // By month only Cat has a score, 9.0.
        assertTrue(phone.runUntil { top() == "Cat" })
        // made again as on turning the phone, the rankings show again
        rank.recreate()
        // After recreate, either rich name may show, depending on which period the new instance
        // starts on.
        assertTrue(phone.runUntil { phone.current !== rank && listOf("Ben", "Cat").any { phone.find(it) != null } })
    }
}
