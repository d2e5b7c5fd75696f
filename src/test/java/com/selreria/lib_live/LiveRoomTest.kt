/*
 * Robolectric tests that boot the whole app against a local backend, open a live room through the
 * app router and drive the room's overlay the way a user would. Each test calls enterRoom first.
 * It starts the backend, launches the phone, waits for the main screen, connects the socket, runs
 * an optional hook with the user's show id, routes to the player and waits for the anchor's name.
 * Tests then push socket messages with server.push, click views and poll with runUntil until the
 * UI or the backend's route state matches. The backend and the phone live in fields so that stop
 * can tear them down after every test, including one that failed halfway. ClientIdLiveData and
 * UserLiveData are process-wide and outlive each test, so enterRoom resets the client id before
 * launch.
 */
package com.selreria.lib_live

import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.selreria.main.feature.browser.BrowserActivity
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import standin.backend.AccountRoutes
import standin.backend.BettingRoutes
import standin.backend.MoreRoutes
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.CheckBox
import android.net.Uri
import java.util.Base64
import com.selreria.common.app.Session
import android.os.Looper
import java.time.Duration
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.topup.feature.topup.TopupActivity
import androidx.recyclerview.widget.RecyclerView
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.livedata.ClientIdLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.lib_live.feature.live.player.PlayerActivity
import com.selreria.live.Phone
import com.selreria.main.feature.main.MainActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.backend.Backend
import standin.backend.LiveRoutes
import standin.backend.RoomRoutes

/** The live room's overlay, from the app's start: chat, follow, gifts and the rest. */
@RunWith(RobolectricTestRunner::class)
class LiveRoomTest {
    /**
     * Nullable so that stop can run even when a test fails before enterRoom has started a backend.
     */
    private var backend: Backend? = null
    /**
     * Guarded by isInitialized in stop, so a test that never launched a phone does not throw
     * during teardown.
     */
    private lateinit var phone: Phone

    @After
    fun stop() {
        // The backend is shut down first; the phone's socket end is then awaited, so the next test
        // does not start while this one's socket is still open.
        backend?.shutdown()
        if (::phone.isInitialized) phone.awaitSocketEnd()
    }

    /**
     * Throws if read before enterRoom has assigned the backend. Hooks passed as before can use it,
     * because the assignment happens before they run.
     */
    private val server get() = backend!!

    /** The app started with its device account and its websocket, and the user in room 101. */
    private fun enterRoom(room: LiveItem = LiveItem().apply { live_id = "101" }, shows: String = "Lily", config: (JsonObject) -> Unit = {}, before: (me: String) -> Unit = {}): Phone {
        // config receives the backend's global config before the phone is launched, so the app's
        // first read already carries the change, such as a removed currency icon.
        backend = Backend.start(18080, "local-sign-key").also { config(it.state().globalConfig) }
        // the process outlives a test's backend: the last test's socket id is gone with it
        ClientIdLiveData.get().value = null
        // Launch comes only after the backend is up and the stale client id is cleared.
        phone = Phone().launch()
        // Allows up to 60 s for the first screen. The !! turns a null result into a failed test.
        phone.runUntilShown<MainActivity>(60_000)!!
        phone.connect()
        // The hook runs once the device account exists but before the room opens, so it can seed
        // per-user backend state that the room reads on entry: balances, admin lists, gift totals.
        before(UserLiveData.get().value!!.show_id)
        // A one-room list opened at index 0, in the single-room category.
        AppRouter.routePlayerActivity(arrayOf(room), 0,
            LiveListCategoryParams(live_category_id = LiveCategoryIdEnums.SINGLE.value()))
        phone.runUntilShown<PlayerActivity>()!!
        // check, not assert: if the room never shows the expected name, setup failed rather than
        // the behaviour under test. A match room passes a team name instead of the anchor's.
        check(phone.runUntil { phone.texts().contains(shows) })
        return phone
    }

    /**
     * Looks up an id in whichever activity is current. It fails if none is current, for example
     * while a recreate is in progress.
     */
    private fun Phone.view(id: Int): View = current!!.findViewById(id)

    /**
     * Gathers the strings that texts() finds under the chat list.
     */
    private fun Phone.chat(): List<String> = view(R.id.rvChatRoom).texts()

    @Test
    fun joinsTheChatReadsOthersAndSendsAMaskedLineAndAPaidBarrage() {
        // The masked word and a balance of 25 are set before entering, so the room starts with
        // them.
        val phone = enterRoom {
            RoomRoutes.of(server).overlay("101").sensitiveWords.add("darn")
            server.state().account(it)!!.balance = 25.0
        }
        val rooms = RoomRoutes.of(server)
        // The room has joined the chat once the backend's group for room 101 holds this phone's
        // socket client id.
        assertTrue(phone.runUntil { rooms.overlay("101").group.contains(ClientIdLiveData.get().value) })
        // Pushed as another viewer, with a different show id, so the line arrives as someone
        // else's chat.
        server.push("send_msg", mapOf("show_id" to "777", "nickname" to "Neighbour", "content" to "hello room"))
        assertTrue(phone.runUntil { phone.chat().any { it.contains("hello room") } })
        val (send, barrage) = phone.openSendBox()
        // The four letters of the listed word come back as four asterisks.
        send("hi darn all")
        assertTrue(phone.runUntil { phone.chat().any { it.contains("hi **** all") } })
        barrage.isChecked = true
        send("fly high")
        assertTrue(phone.runUntil { phone.chat().any { it.contains("fly high") } })
        // The balance goes from 25 to 15 after one plain line and one barrage, so the backend
        // charged the barrage 10.
        assertEquals(15.0, server.state().account(UserLiveData.get().value!!.show_id)!!.balance, 0.001)
    }

    /** Opens the send box: a function that sends a text from it, and its barrage switch. */
    private fun Phone.openSendBox(): Pair<(String) -> Unit, CheckBox> {
        // Opens the send box dialog. The lookup is a lambda because the dialog appears only after
        // the click has been processed.
        view(R.id.tvSendMsg).performClick()
        val box = { dialogs().firstOrNull { it.findViewById<View>(R.id.edtSendMsg) != null } }
        check(runUntil { box() != null })
        val input = box()!!.findViewById<EditText>(R.id.edtSendMsg)
        // Sends through the keyboard's send action on the edit text rather than a button. The
        // trailing Unit gives the lambda the (String) -> Unit type.
        return { text: String -> input.setText(text); input.onEditorAction(EditorInfo.IME_ACTION_SEND); Unit } to box()!!.findViewById(R.id.cbBarrage)
    }

    @Test
    fun aBarrageBeyondTheBalanceIsRefusedAndALineOrBarrageBelowTheRoomsLevelOpensTheLevelDialog() {
        // No hook, so the balance stays at whatever the backend starts the account with. The paid
        // barrage below is expected to exceed it.
        val phone = enterRoom()
        val (send, barrage) = phone.openSendBox()
        barrage.isChecked = true
        send("pay me")
        assertTrue(phone.runUntil { toastText() == "Insufficient balance" })
        // The levels are raised only after the room is open, so the test expects them to apply on
        // the following sends.
        RoomRoutes.of(server).overlay("101").apply { chatLevel = 9; barrageLevel = 9 }
        // Each pair is the barrage switch state and the level message it should trigger: a plain
        // line gives the chat-level text, a barrage the barrage-level text.
        for ((paid, why) in listOf(false to R.string.lib_live_sending_msg_level, true to R.string.lib_live_sending_barrage_level)) {
            barrage.isChecked = paid
            send("hello")
            assertTrue(phone.runUntil { phone.dialogs().any { d -> d.texts().any { it.startsWith(phone.app.getString(why)) } } })
            // Closing the level dialog keeps the send box reachable for the next round.
            phone.fragments().filterIsInstance<CommonDialog>().forEach { it.dismiss() }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the name and the count measured as drawn
    fun followsTheAnchorFromTheRoom() {
        // Runs with native graphics so that widths are really measured.
        val phone = enterRoom()
        // the follow button lies after the anchor's name and the longer viewer count
        assertTrue(phone.runUntil { phone.view(R.id.ivFollow).left >= phone.view(R.id.tvAudience).right && phone.view(R.id.tvAudience).width > phone.view(R.id.tvName).width })
        phone.view(R.id.ivFollow).performClick()
        val me = UserLiveData.get().value!!.show_id
        // A successful follow hides the button.
        assertTrue(phone.runUntil { !phone.view(R.id.ivFollow).isShown })
        // The backend records the follow under the id that the report test also expects as this
        // room's anchor.
        assertTrue(LiveRoutes.of(server).follows[me]!!.contains("9101"))
    }

    @Test
    fun aMinuteInThePromptCardFollowsTheAnchor() {
        val phone = enterRoom()
        val card = phone.view(R.id.cvPromptFollow)
        // Advances the main looper's clock a full minute; the prompt card is expected only after
        // that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertTrue(phone.runUntil { card.isShown })
        phone.view(R.id.btnPromptFollow).performClick()
        // One tap both hides the card and toasts the followed message.
        assertTrue(phone.runUntil { !card.isShown && toastText() == phone.app.getString(R.string.lib_live_followed_anchor) })
        assertTrue(LiveRoutes.of(server).follows[UserLiveData.get().value!!.show_id]!!.contains("9101"))
    }

    @Test
    fun sendsAGiftFromTheBalanceAndTheRoomShowsItWithinTheComboThenLacksTheBalanceAndTopsUp() {
        val phone = enterRoom()
        // Set after entering, so the gift dialog must fetch the balance when it opens; the check
        // on "1.50" below waits for that.
        server.state().account(UserLiveData.get().value!!.show_id)!!.balance = 1.5
        phone.view(R.id.ivMenu).performClick()
        // Waits for any dialog with a filled grid, then takes the first dialog's grid, the one
        // assumed to hold it.
        val grid = phone.runUntil { phone.dialogs().any { (it.findViewById<RecyclerView>(R.id.recyclerView)?.childCount ?: 0) > 0 } }
            .let { phone.dialogs().first().findViewById<RecyclerView>(R.id.recyclerView) }
        grid.getChildAt(0).performClick()
        // the dialog has fetched the balance the backend holds
        check(phone.runUntil { phone.dialogs().first().texts().contains("1.50") })
        val give = phone.dialogs().first().findViewById<TextView>(R.id.btnGiving).apply { performClick() }
        // After one give the button becomes the continue label with 5, matching the five seconds
        // the combo lasts below.
        assertEquals(phone.app.getString(R.string.lib_live_continue_giving, "5"), give.text.toString())
        // Income 1.0 and a balance of 1.5 falling to 0.5 show that one gift of this kind costs 1.
        assertTrue(phone.runUntil { RoomRoutes.of(server).overlay("101").income == 1.0 })
        assertTrue(phone.runUntil { phone.view(R.id.tvGiftIncome).let { it as android.widget.TextView }.text.startsWith("1") })
        assertTrue(server.state().account(UserLiveData.get().value!!.show_id)!!.balance == 0.5)
        assertTrue(phone.texts().contains("sent Rose"))
        // a second gift: the balance is short; five seconds after the first, the combo is over
        check(phone.runUntil { phone.dialogs().first().texts().contains("0.50") })
        // 0.50 is below the price of 1, so the second tap is refused with the lack-of-balance
        // toast.
        give.performClick()
        assertTrue(phone.runUntil { toastText() == phone.app.getString(R.string.lib_live_lack_of_balance) })
        // Moving the clock five seconds ends the combo, and the label reverts to the plain giving
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(phone.app.getString(R.string.lib_live_giving), give.text.toString())
        // the gift help, in the rich-text sheet
        phone.dialogs().first().findViewById<View>(R.id.tvGiftExplain).performClick()
        // The help sheet's root must be a WebView whose last loaded data equals the backend's gift
        // explanation.
        assertTrue(phone.runUntil { phone.dialogs().any { (it as? WebView)?.let { w -> shadowOf(w).lastLoadDataWithBaseURL?.data } == RoomRoutes.of(server).giftExplain } })
        // the balance opens the top-up
        phone.dialogs().first { it.findViewById<View>(R.id.tvBalance) != null }.findViewById<View>(R.id.tvBalance).performClick()
        assertTrue(phone.topupForm() != null)
    }

    /**
     * Retries until some touchable view in an open dialog is a TextView with exactly this text.
     */
    private fun Phone.tapText(text: String) = check(runUntil {
        // performClick's Boolean result is ignored: any non-null result means a match was found
        // and clicked.
        dialogs().flatMap { it.touchables }.firstOrNull { (it as? android.widget.TextView)?.text == text }?.performClick() != null
    })

    @Test
    fun theAnchorCardShowsTheAnchorAndAViewerReportsThem() {
        val phone = enterRoom()
        // The avatar opens the anchor's card, found by the anchor's name.
        phone.view(R.id.ivAvatar).performClick()
        check(phone.runUntil { phone.dialogs().any { it.texts().contains("Lily") } })
        val card = phone.dialogs().first { it.texts().contains("Lily") }
        // On the anchor card the positive button follows.
        card.findViewById<View>(R.id.tvPositive).performClick()
        assertTrue(phone.runUntil { LiveRoutes.of(server).follows[UserLiveData.get().value!!.show_id]?.contains("9101") == true })
        card.findViewById<View>(R.id.ivMenu).performClick()
        phone.tapText(phone.app.getString(R.string.lib_live_report))
        val report = { phone.dialogs().firstOrNull { it.findViewById<View>(R.id.tvSubmit) != null } }
        check(phone.runUntil { (report()?.findViewById<RecyclerView>(R.id.recyclerView)?.childCount ?: 0) > 0 })
        // The second reason in the list, index 1, is expected to send category "2".
        report()!!.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1).performClick()
        report()!!.findViewById<EditText>(R.id.edtDesc).setText("rude words")
        report()!!.findViewById<View>(R.id.tvSubmit).performClick()
        assertTrue(phone.runUntil { RoomRoutes.of(server).reports.isNotEmpty() })
        val made = RoomRoutes.of(server).reports.single()
        // The report goes to the backend as a single entry with the anchor's id, the category and
        // the typed description.
        assertTrue(made["show_id"] == "9101" && made["category_id"] == "2" && made["desc"] == "rude words")
    }

    /**
     * Only rows attached to the list are searched, so a row scrolled off is not found.
     */
    private fun Phone.rowWith(text: String): View? = (view(R.id.rvChatRoom) as RecyclerView).children.firstOrNull { it.texts().any { t -> text in t } }

    @Test
    fun aChatJoinThatFailsIsRetriedThriceThenTheRetryRowJoinsAgain() {
        val phone = enterRoom()
        val me = UserLiveData.get().value!!.show_id
        // The user is put on the kicked list for the anchor id, so every rejoin attempt fails
        // while the entry remains.
        val kicked = MoreRoutes.of(server).kicked.getOrPut("9101") { mutableListOf() }.apply { add(me) }
        // the socket drops, as the websocket service tells it; the room reconnects and joins again
        ClientIdLiveData.get().postValue(null)
        val retry = phone.app.getString(R.string.lib_live_audience_chat_room_status_tips_disconnect, phone.app.getString(R.string.lib_live_retry))
        // Up to 60 s, time enough for three failed joins before the retry row appears.
        assertTrue(phone.runUntil(60_000) { phone.rowWith(retry) != null })
        // Removing the kick lets the next join succeed; the retry row is tapped only after that.
        kicked.remove(me)
        phone.rowWith(retry)!!.performClick()
        assertTrue(phone.runUntil { phone.rowWith(phone.app.getString(R.string.lib_live_chat_room_status_tips_connect_success)) != null })
        assertTrue(RoomRoutes.of(server).overlay("101").group.contains(ClientIdLiveData.get().value))
    }

    @Test
    fun eachKindOfRoomMessageGetsItsChatRowAndItsEffectAndABarrageIsDrawn() {
        // Both banner views start hidden and are checked again later.
        val phone = enterRoom()
        // no banner stands in the room before its message
        assertTrue(listOf(R.id.tvGlobalMsg, R.id.bigWinMessageView).none { phone.view(it).isShown })
        val user = { name: String -> mapOf("show_id" to "77", "nickname" to name) }
        // The gift's animation file is served under the same path the app builds from its public
        // URL.
        val gif = Uri.parse(Session.domainConfig.publicUrl + "/gift/car.gif")
        server.serve(gif.path!!, Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7"))
        // One push per message kind, each with a distinct nickname, so a row can be told from the
        // rows before it.
        val pushes = listOf(
            "enter" to user("Ann") + mapOf("audience_num" to "12345", "seat" to listOf(user("Ann"))), "attention" to user("Ben"), "guard" to user("Cid") + ("num" to "1"),
            "send_business_card" to user("Dee"), "admin" to user("Abe"), "shut_up" to user("Max"), "kick" to user("Zed"),
            "gift" to user("Eve") + ("gift" to mapOf("id" to "2", "name" to "Car", "type" to "2", "animation_type" to "2", "animation_url" to "gift/car.gif")),
            "site_gift" to user("Fay") + mapOf("live_id" to "101", "anchor_nickname" to "Lily", "gift" to mapOf("id" to "3", "name" to "Rocket", "type" to "3")),
            "follow_order" to user("Gus") + mapOf("stake" to "20", "detail" to listOf(mapOf("home_team_name" to "Reds", "away_team_name" to "Blues", "play_name" to "Handicap"))),
            "reward" to user("Hal") + ("amount" to "8"),
            "win_order" to user("Ivy") + mapOf("sport_type" to "1", "amount" to "120"),
            "game_win_order" to user("Jon") + mapOf("game_name" to "Lucky 28", "amount" to "50"),
            "command_red_packet_receive" to user("Kim") + mapOf("amount" to "3", "issue_condition" to "1"),
            "game_do_order" to user("Lou") + mapOf("cost" to "10", "game" to "k3"))
        for ((action, content) in pushes) {
            server.push(action, content)
            // The action name is the failure message, so a failing kind is named in the report.
            assertTrue(action, phone.runUntil { phone.rowWith(content["nickname"] as String) != null })
        }
        // the audience count and the seats, as the entry told; the surprise gift's animation
        assertTrue(phone.runUntil { (phone.view(R.id.tvAudience) as TextView).text == phone.app.getString(R.string.lib_live_num_thousand_audience, "12.3") })
        assertEquals(2, (phone.view(R.id.rvSeats) as RecyclerView).adapter!!.itemCount)
        // The car gift carries animation type 2 and the served file; the gift view's image must
        // load it.
        assertTrue(phone.runUntil { phone.view(R.id.viewGift).findViewById<ImageView>(R.id.ivGift).drawable != null })
        // the global banner told of the site gift; its "watch" is this very room
        val watch = phone.view(R.id.tvGlobalMsg).findViewById<View>(R.id.tvWatch)
        // The banner's first text view holds the sender, the anchor and the gift in one line.
        assertEquals("Fay sent Lily a Rocket", (watch.parent as ViewGroup).children.filterIsInstance<TextView>().first().text.toString())
        watch.performClick()
        // The site gift named live_id 101, the room already open, so watch only toasts.
        assertTrue(phone.runUntil { toastText() == phone.app.getString(R.string.lib_live_already_in_live_room) })
        // frames run only as the clock moves, so that the barrage and the banner are seen crossing the screen
        ShadowChoreographer.setPaused(true)
        // Pushed while frames are paused.
        server.push("barrage", user("Pat") + ("content" to "fly by"))
        // the chat row tells it too; the barrage itself is its bare text
        assertTrue(phone.runUntil { phone.texts().contains("fly by") })
        // a big win elsewhere, whose "watch" opens the player on that room
        server.push("big_win", mapOf("live_id" to "104", "nickname" to "Ann", "amount" to "500", "content" to "Ann won 500 at the wheel"))
        // The big win names room 104, not the room that is open.
        val bigWin = phone.view(R.id.bigWinMessageView)
        assertTrue(phone.runUntil { bigWin.isShown && bigWin.findViewById<TextView>(R.id.tvMsg).text.endsWith("500 at the wheel") })
        // Frames resume before the tap so the dialog can be drawn.
        ShadowChoreographer.setPaused(false)
        bigWin.findViewById<View>(R.id.tvWatch).performClick()
        val go = { phone.dialogs().firstOrNull { it.texts().contains(phone.app.getString(R.string.lib_live_dialog_msg_go_live_room, "Ann")) } }
        check(phone.runUntil { go() != null })
        go()!!.findViewById<View>(R.id.tvPositive).performClick()
        // The player's current entry must switch to room 104 once the jump is confirmed.
        assertTrue(phone.runUntil { (phone.current as? PlayerActivity)?.let { it.list?.getOrNull(it.position)?.live_id } == "104" })
    }

    @Test
    fun aSiteWithoutACoinIconStillShowsTheChatRowsWithAmounts() {
        // The currency icon is removed from the global config before launch, so the room runs
        // without one from the start.
        val phone = enterRoom(config = { it.getAsJsonObject("currency").remove("icon") })
        // A reward carries an amount, the kind of row that would draw the coin icon.
        server.push("reward", mapOf("show_id" to "77", "nickname" to "Hal", "amount" to "8"))
        assertTrue(phone.runUntil { phone.rowWith("Hal") != null })
    }

    @Test
    fun aLuxuryGiftWhoseAnimationFailsToLoadLeavesTheNextOneShown() {
        val phone = enterRoom()
        // Only the car file is served; the gone file is not.
        server.serve("/gift/car.gif", Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7"))
        val gift = { file: String -> mapOf("show_id" to "77", "nickname" to "Eve", "gift" to mapOf("id" to "2", "name" to "Car", "type" to "2", "animation_type" to "2", "animation_url" to file)) }
        val view = phone.view(R.id.viewGift)
        // An animation URL the backend does not serve, so its load fails.
        server.push("gift", gift("gift/gone.gif"))
        // The gift view must end up hidden after the failure.
        check(phone.runUntil { !view.isShown })
        server.push("gift", gift("gift/car.gif"))
        // The gift after the failed one still shows, with its image drawable loaded.
        assertTrue(phone.runUntil { view.isShown && view.findViewById<ImageView>(R.id.ivGift).drawable != null })
    }

    @Test
    fun aRoomAdminMutesAndKicksAViewerFromTheirCard() {
        // The hook makes the user an admin of the anchor's room before entering.
        val phone = enterRoom { MoreRoutes.of(server).admins.getOrPut("9101") { mutableListOf() }.add(it) }
        // Creates a backend user and returns its id; the id is used as the pushed show_id, so the
        // card refers to a known user.
        val neighbour = MoreRoutes.of(server).user("Neighbour")
        // Each pair is the menu action and the chat row its success should produce.
        for ((action, row) in listOf(R.string.lib_live_current_shut_up to "Neighbour was muted", R.string.lib_live_kick to "Neighbour was kicked out")) {
            // a new line each time: a row takes one tap in 600 ms
            server.push("send_msg", mapOf("show_id" to neighbour, "nickname" to "Neighbour", "content" to "spam $action"))
            check(phone.runUntil { phone.rowWith("spam $action") != null })
            phone.rowWith("spam $action")!!.performClick()
            check(phone.runUntil { phone.dialogs().any { it.texts().contains("Neighbour") } })
            phone.dialogs().first { it.texts().contains("Neighbour") }.findViewById<View>(R.id.ivMenu).performClick()
            // The action is chosen by its visible label from the card's menu.
            phone.tapText(phone.app.getString(action))
            assertTrue(phone.runUntil { phone.rowWith(row) != null })
            // Closes every dialog fragment, so the next round finds a fresh card.
            phone.fragments().filterIsInstance<DialogFragment>().forEach { it.dismiss() }
        }
        // Both actions must be stored on the backend under the anchor id.
        assertTrue(MoreRoutes.of(server).muted["9101"]!!.contains(neighbour) && MoreRoutes.of(server).kicked["9101"]!!.contains(neighbour))
    }

    @Test
    fun theAnchorSendsAViewerTheCardAndMakesThemAdminThenNot() {
        // The hook turns the user into the anchor: type 3, the room's name, and the room's
        // anchorId set to the user.
        val phone = enterRoom {
            server.state().account(it)!!.apply { type = 3; nickname = "Lily" }
            LiveRoutes.of(server).rooms["101"]!!.anchorId = it
        }
        val fan = MoreRoutes.of(server).user("Fan")
        server.push("send_msg", mapOf("show_id" to fan, "nickname" to "Fan", "content" to "hi Lily"))
        check(phone.runUntil { phone.rowWith("hi Lily") != null })
        phone.rowWith("hi Lily")!!.performClick()
        // the card the user sees: the top window, so none that a loading covers, nor the sent card that closes only on its answer
        val card = { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.window?.decorView?.takeIf { it.texts().contains("Fan") } }
        check(phone.runUntil { card() != null })
        // On a viewer's card the anchor's positive button sends the contact card.
        card()!!.findViewById<View>(R.id.tvPositive).performClick()
        assertTrue(phone.runUntil { phone.rowWith("The anchor sent a contact card to Fan") != null })
        // Admins are keyed by the current user's show id, because here that user is the room's
        // anchor.
        val admins = { MoreRoutes.of(server).admins[UserLiveData.get().value!!.show_id].orEmpty() }
        // Each pair is a menu action and its expected row; a null row means only that the fan has
        // left the admin list.
        for ((action, row) in listOf(R.string.lib_live_set_admin to "Fan is now an admin", R.string.lib_live_delete_admin to null)) {
            // a new line each time: a row takes one tap in 600 ms
            server.push("send_msg", mapOf("show_id" to fan, "nickname" to "Fan", "content" to "hi $action"))
            check(phone.runUntil { phone.rowWith("hi $action") != null })
            phone.rowWith("hi $action")!!.performClick()
            check(phone.runUntil { card() != null })
            card()!!.findViewById<View>(R.id.ivMenu).performClick()
            phone.tapText(phone.app.getString(action))
            // For set, the fan must be in the list and the row shown; for delete, the fan must be
            // gone and no row is looked for.
            assertTrue(phone.runUntil { (fan in admins()) == (row != null) && (row == null || phone.rowWith(row) != null) })
            phone.fragments().filterIsInstance<DialogFragment>().forEach { it.dismiss() }
        }
    }

    @Test
    fun aViewerGuardsTheAnchorFromTheGuardSheet() {
        // A balance of 150 is enough for the guard that is bought below.
        val phone = enterRoom { server.state().account(it)!!.balance = 150.0 }
        phone.view(R.id.groupGuard).performClick()
        val sheet = { phone.dialogs().firstOrNull { it.findViewById<View>(R.id.tvOpenGuard) != null } }
        check(phone.runUntil { sheet()?.texts()?.contains(phone.app.getString(R.string.lib_live_not_guard)) == true })
        sheet()!!.findViewById<View>(R.id.tvOpenGuard).performClick()
        val prices = { phone.dialogs().firstOrNull { it.findViewById<View>(R.id.btnOpen) != null } }
        // Waits for two price tabs and the fetched balance, formatted with two decimals.
        check(phone.runUntil { (prices()?.findViewById<TabLayout>(R.id.tabLayout)?.tabCount ?: 0) == 2 && prices()!!.texts().contains("150.00") })
        // its balance opens top-up; back in the room, the sheet is still there
        prices()!!.findViewById<View>(R.id.tvBalance).performClick()
        // The top-up screen is closed straight away, returning to the room.
        phone.runUntilShown<TopupActivity>()!!.finish()
        check(phone.runUntil { phone.current is PlayerActivity })
        // The price sheet is still found after the return, so it survived the trip.
        prices()!!.findViewById<View>(R.id.btnOpen).performClick()
        val me = UserLiveData.get().value!!.show_id
        assertTrue(phone.runUntil { (phone.view(R.id.tvGuard) as TextView).text == "1" })
        // 150 falls to 50, so the guard cost 100; the backend stores the guard for the user as
        // "1".
        assertTrue(RoomRoutes.of(server).overlay("101").guards[me] == "1" && server.state().account(me)!!.balance == 50.0)
        // The row is matched without the resource string's outer whitespace.
        assertTrue(phone.runUntil { phone.rowWith(phone.app.getString(R.string.lib_live_guarded_anchor).trim()) != null })
    }

    @Test
    fun theGiftRankingShowsTheGiversAndMyOwnRank() {
        val phone = enterRoom {
            val gifts = RoomRoutes.of(server).overlay("101").gifts
            // Three other givers at 30, 20 and 10, then the user at 5, so the user ranks fourth.
            for ((name, amount) in listOf("Ann" to 30.0, "Ben" to 20.0, "Cid" to 10.0)) gifts.add(arrayOf(MoreRoutes.of(server).user(name), amount, System.currentTimeMillis()))
            gifts.add(arrayOf(it, 5.0, System.currentTimeMillis()))
        }
        phone.view(R.id.tvGiftIncome).performClick()
        val mine = { phone.dialogs().firstOrNull()?.findViewById<View>(R.id.mineRankView) }
        assertTrue(phone.runUntil { mine()?.isShown == true && phone.dialogs().first().texts().containsAll(listOf("Ann", "Ben", "Cid")) })
        assertEquals("4", mine()!!.findViewById<TextView>(R.id.tvRankingSelf).text.toString())
        // each row after the first tells how far it is behind the place before it
        val behind = listOf("10.00", "10.00", "5.00").map { phone.app.getString(R.string.common_rank_behind, it) }
        // The gaps are 30 - 20 = 10, 20 - 10 = 10 and 10 - 5 = 5. Filtering the dialog's texts
        // keeps their order, so the order is checked too.
        assertEquals(behind, phone.dialogs().first().texts().filter { it in behind })
    }

    @Test
    fun theInboxInTheRoomShowsACardConversationAndTheSystemMessages() {
        val phone = enterRoom {
            // The hook seeds one system message and, through a new anchor, one contact card sent
            // to the user.
            server.state().addMessage(it, "Your top-up arrived")
            val accounts = AccountRoutes.of(server)
            val anchor = accounts.newAnchor("Luna")
            anchor.contacts.add(JsonObject().apply { addProperty("id", "1"); addProperty("name", "Telegram"); addProperty("value", "@luna") })
            accounts.sendCard(anchor, it)
        }
        // The unread dot must appear from the seeded messages alone.
        assertTrue(phone.runUntil { phone.view(R.id.ivUnreadDot).isShown })
        phone.view(R.id.ivLatter).performClick()
        // The inbox list is taken only once both rows are present.
        val list = { phone.dialogs().firstNotNullOfOrNull { it.findViewById<RecyclerView>(R.id.recyclerView) }?.takeIf { it.childCount == 2 } }
        check(phone.runUntil { list() != null })
        // Row 1 is expected to be the card conversation, which shows the contact's value.
        list()!!.getChildAt(1).performClick()
        assertTrue(phone.runUntil { phone.dialogs().any { d -> d.texts().any { "@luna" in it } } })
        // its Close reads on its light placeholder
        val close = phone.dialogs().firstNotNullOf { it.findViewById<ImageView>(R.id.ivArrow) }
        val label = word(close)
        // The close label's colour must reach a contrast of at least 3:1 against the fill of the
        // close image's gradient placeholder. The label is the view that word() returns.
        assertTrue(ColorUtils.calculateContrast(label.currentTextColor, (close.drawable as GradientDrawable).color!!.defaultColor) >= 3)
        // Closes only the newest dialog fragment, the conversation, so the inbox list stays open.
        phone.fragments().filterIsInstance<DialogFragment>().last().dismiss()
        check(phone.runUntil { list() != null })
        // Row 0 is expected to hold the system messages.
        list()!!.getChildAt(0).performClick()
        assertTrue(phone.runUntil { phone.dialogs().any { it.texts().contains("Your top-up arrived") } })
        // rebuilt by the system with the conversation open, the room shows again
        phone.runUntil(650) { false } // the row takes a second tap only after a pause
        list()!!.getChildAt(1).performClick()
        check(phone.runUntil { phone.dialogs().any { d -> d.texts().any { "@luna" in it } } })
        val room = phone.current!!
        // Recreates the activity with the conversation open. The wait asks for a new instance that
        // shows the inbox button again.
        room.recreate()
        assertTrue(phone.runUntil(60_000) { phone.current !== room && phone.current?.findViewById<View>(R.id.ivLatter)?.isShown == true })
    }

    /** On a phone 360dp wide, the width the room is drawn for (its chat list takes 312dp of it). */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun theShareSheetShowsTheRoomsQrCodeAndSavesItToTheGallery() {
        // Runs at 360 by 640 dp, as the configuration sets.
        val phone = enterRoom()
        // the room's close and its bottom bar say what they do
        assertTrue(phone.texts().containsAll(listOf("Close", "Inbox", "Share", "Records")))
        // the layer spans the screen: the bottom bar stands beside the chat box, not over it
        val box = phone.view(R.id.tvSendMsg).onScreen()
        // Each bottom-bar button's screen rectangle must not overlap the chat box's.
        for (button in listOf(R.id.ivLatter, R.id.ivShare, R.id.ivBettingRecord, R.id.ivBetting, R.id.ivMenu)) {
            val at = phone.view(button).onScreen()
            assertTrue("$at over the chat box $box", !Rect.intersects(at, box))
        }
        phone.view(R.id.ivShare).performClick()
        val sheet = { phone.dialogs().firstOrNull { it.findViewById<View>(R.id.ivShareQrCode) != null } }
        check(phone.runUntil { sheet() != null })
        // The QR image must decode to a text ending with the room's share path.
        assertTrue(qrOf(sheet()!!.findViewById(R.id.ivShareQrCode)).endsWith("/share/101"))
        // where the storage is not granted yet, the first tap asks for it; the user grants it and taps again
        val save = sheet()!!.findViewById<View>(R.id.tvShareSave).apply { performClick() }
        // If no toast arrives within a second, the first tap is taken to have been the permission
        // request, and the save is tapped again.
        if (!phone.runUntil(1_000) { toastText() != null }) save.performClick()
        assertTrue(phone.runUntil { toastText() == phone.app.getString(com.selreria.common.R.string.common_save_success) })
    }

    /**
     * getLocationOnScreen fills x and y; the rectangle extends by the view's size. For example x
     * 10, y 600 and a 48 by 48 view give Rect(10, 600, 58, 648).
     */
    private fun View.onScreen(): Rect = IntArray(2).also(::getLocationOnScreen).let { Rect(it[0], it[1], it[0] + width, it[1] + height) }

    /**
     * Requires the image to hold a BitmapDrawable. The decode throws when no code is found, which
     * fails the test.
     */
    private fun qrOf(view: ImageView): String {
        val qr = (view.drawable as BitmapDrawable).bitmap
        // Reads all pixels row by row with a stride of the width, which RGBLuminanceSource
        // expects.
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels)))).text
    }

    @Test
    fun theShareSheetOfAMatchRoomShowsTheTeamsAndTheRoomsQrCode() {
        // live_type 3 opens a match room, whose ready signal is a team name rather than an
        // anchor's name.
        val phone = enterRoom(LiveItem().apply { live_id = "201"; live_type = 3 }, "Reds")
        phone.view(R.id.ivShare).performClick()
        val sheet = { phone.dialogs().firstOrNull { it.findViewById<View>(R.id.ivQRCode) != null } }
        check(phone.runUntil { sheet() != null })
        assertTrue(sheet()!!.texts().containsAll(listOf("Reds", "Blues")))
        // The match sheet has its own QR view id and must decode to the share path of room 201.
        assertTrue(qrOf(sheet()!!.findViewById(R.id.ivQRCode)).endsWith("/share/201"))
    }

    /**
     * Rebuilt by the system (a process restore, a change of configuration the room does not handle) with its sheets
     * open, the room puts its page anew and shows the room again; the report sheet, which lies over the whole screen,
     * still reports the anchor.
     */
    @Test
    fun theRoomRebuiltWithItsSheetsOpenShowsTheRoomAgainAndItsReportSheetStillReports() {
        // Opens the report sheet from the anchor card's menu.
        val phone = enterRoom()
        phone.view(R.id.ivAvatar).performClick()
        check(phone.runUntil { phone.dialogs().any { it.texts().contains("Lily") } })
        phone.dialogs().first { it.texts().contains("Lily") }.findViewById<View>(R.id.ivMenu).performClick()
        phone.tapText(phone.app.getString(R.string.lib_live_report))
        val report = { phone.dialogs().firstOrNull { it.findViewById<View>(R.id.tvSubmit) != null } }
        check(phone.runUntil { report() != null })
        // Opens three more sheets over the report: menu, share and recommend.
        phone.view(R.id.ivMenu).performClick()
        phone.view(R.id.ivShare).performClick()
        phone.view(R.id.tvRecommend).performClick()
        // At least four dialogs must be open before the rebuild.
        check(phone.runUntil { phone.dialogs().size >= 4 })
        val room = phone.current!!
        room.recreate()
        // A new activity instance that shows the anchor's name again.
        assertTrue(phone.runUntil(60_000) { phone.current !== room && phone.texts().contains("Lily") })
        // The rebuilt report sheet must still name the anchor in its title.
        assertTrue(report()!!.texts().contains(phone.app.getString(R.string.lib_live_report_user, "Lily")))
        check(phone.runUntil { (report()?.findViewById<RecyclerView>(R.id.recyclerView)?.childCount ?: 0) > 0 })
        report()!!.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1).performClick()
        report()!!.findViewById<EditText>(R.id.edtDesc).setText("rude words")
        report()!!.findViewById<View>(R.id.tvSubmit).performClick()
        // Submitting closes the sheet and stores exactly one report for the anchor.
        assertTrue(phone.runUntil { report() == null && RoomRoutes.of(server).reports.singleOrNull()?.get("show_id") == "9101" })
    }

    @Test
    fun aMatchRoomRebuiltWithItsShareSheetOpenShowsTheRoomAgain() {
        val phone = enterRoom(LiveItem().apply { live_id = "201"; live_type = 3 }, "Reds")
        phone.view(R.id.ivShare).performClick()
        check(phone.runUntil { phone.dialogs().any { it.findViewById<View>(R.id.ivQRCode) != null } })
        val room = phone.current!!
        room.recreate()
        // The title pairs the two teams with "vs".
        assertTrue(phone.runUntil(60_000) { phone.current !== room && phone.texts().contains("Reds vs Blues") })
    }

    @Test
    fun aViewerGetsTheAnchorsContactCardOnceTheirGiftsReachItsPrice() {
        val phone = enterRoom {
            // Gifts of 5 equal the card's price of 5, so reaching the price is enough without
            // going past it.
            RoomRoutes.of(server).overlay("101").apply { contactName = "Lily's line"; contactValue = "@lily"; contactPrice = 5.0; giftsBy[it] = 5.0 }
        }
        // The card button is expected as soon as the room has loaded the contact data.
        assertTrue(phone.runUntil { phone.view(R.id.cvBusinessCard).isShown })
        phone.view(R.id.cvBusinessCard).performClick()
        val card = { phone.dialogs().firstOrNull { it.findViewById<View>(R.id.btnGet) != null } }
        check(phone.runUntil { card()?.texts()?.contains("Lily's line") == true })
        card()!!.findViewById<View>(R.id.btnGet).performClick()
        // After the get button, the same dialog shows the contact's value.
        assertTrue(phone.runUntil { card()!!.texts().contains("@lily") })
        // The backend records the user as having taken the card.
        assertTrue(RoomRoutes.of(server).overlay("101").contactTakers.contains(UserLiveData.get().value!!.show_id))
    }

    @Test
    fun theShopWindowOpensItsPageInTheBrowser() {
        // Switch value 1 and a page URL make the room show its shop window.
        val phone = enterRoom { RoomRoutes.of(server).overlay("101").apply { windowSwitch = 1; windowUrl = "https://shop.example/lily" } }
        assertTrue(phone.runUntil { phone.view(R.id.cvWindow).isShown })
        phone.view(R.id.ivWindow).performClick()
        val browser = phone.runUntilShown<BrowserActivity>()!!
        // The browser's WebView must load exactly the URL set on the backend.
        assertTrue(phone.runUntil { shadowOf(browser.findViewById<WebView>(com.selreria.main.R.id.webView)).lastLoadedUrl == "https://shop.example/lily" })
    }

    @Test
    fun myWinNoticeTipsTheAnchorFromTheWinnings() {
        // Starts at 50 so the tip can be charged from it.
        val phone = enterRoom { server.state().account(it)!!.balance = 50.0 }
        val me = UserLiveData.get().value!!.show_id
        // A won order for the user, whose one reward entry carries 2.0 as its second field.
        val order = BettingRoutes.Order().apply { serial = "S77"; showId = me; status = 5; profit = 200.0; rewards.add(arrayOf("1", "2.0")) }
        BettingRoutes.of(server).orders.add(order)
        // The push refers to the order by its serial, so the notice can load it.
        server.push("win_order", mapOf("show_id" to me, "nickname" to "Me", "order_id" to "S77", "sport_type" to "1", "amount" to "200", "play_name" to "Handicap"))
        val notice = { phone.view(R.id.winningView).let { it as ViewGroup }.children.firstNotNullOfOrNull { it.findViewById<TextView>(R.id.tvMsg) } }
        check(phone.runUntil { notice() != null })
        (notice()!!.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(notice()!!) }
        val reward = { phone.dialogs().firstNotNullOfOrNull { it.findViewById<RecyclerView>(R.id.rvReward) }?.takeIf { it.childCount > 0 } }
        check(phone.runUntil { reward() != null })
        reward()!!.getChildAt(0).performClick()
        // Choosing the reward removes it from the order on the backend.
        assertTrue(phone.runUntil { order.rewards.isEmpty() })
        // 50 - 2.0 = 48, the second field of the chosen reward.
        assertTrue(server.state().account(me)!!.balance == 48.0)
    }
}
