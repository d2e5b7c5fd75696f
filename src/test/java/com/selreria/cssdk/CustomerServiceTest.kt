/*
 * Drives the customer-service chat end to end: each test puts a customer entry into the backend's
 * global config, launches the app to MainActivity and opens CsdActivity through AppRouter, then
 * acts both on the screen and on CsServer, which holds the agents, queue and stored messages.
 * Helpers read the chat's input, rows and tips label from the current activity, and CsServer is
 * queried by the user's show_id for what it received. The config goes in before launch, and text
 * is sent only once the input is enabled. After each test both servers shut down, and the phone's
 * socket is awaited when one was made.
 */
package com.selreria.cssdk

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.selreria.common.activity.CsdActivity
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.lib_live.awaitSocketEnd
import com.selreria.live.Phone
import com.selreria.main.feature.browser.BrowserActivity
import com.selreria.main.feature.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.BaseCursor
import org.robolectric.shadows.ShadowDialog
import standin.backend.Backend
import standin.cs.CsServer
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class CustomerServiceTest {
    /**
     * Both servers start with the test instance, so each test gets fresh ones on ports 18080 and
     * 18090, and stop() shuts both down.
     */
    private val server = Backend.start(18080, "local-sign-key")
    private val cs = CsServer.start(18090)
    private lateinit var phone: Phone

    @After
    fun stop() {
        server.shutdown()
        cs.shutdown()
        // phone is lateinit and only set in launch(), so the check avoids an
        // UninitializedPropertyAccessException in a test that failed before it.
        if (::phone.isInitialized) phone.awaitSocketEnd()
    }

    /**
     * The signed-in user's show_id, which every CsServer call here takes to name this visitor's
     * conversation; the !! fail the test if no user is logged in.
     */
    private val me get() = UserLiveData.get().value!!.show_id!!

    /**
     * The default is a type 1 entry with merchant id and secret; the last test passes a type 2
     * entry instead, which opens a web page.
     */
    private fun launch(customer: String = "{\"type\":1,\"belive_type\":2,\"merchants_id\":\"m1\",\"merchants_secret\":\"s1\"}") {
        // The entry is added to the global config before the app starts.
        server.state().globalConfig.add("customer", JsonParser.parseString(customer))
        phone = Phone().launch()
        phone.runUntilShown<MainActivity>(60_000)
    }

    private fun openChat(): EditText {
        AppRouter.routeCsdActivity()
        assertNotNull(phone.runUntilShown<CsdActivity>(10_000))
        // The input comes from whatever activity is current, which after the wait above is the
        // chat.
        return phone.current!!.findViewById(R.id.editText)
    }

    /** Opens the chat, sends the first text and waits until an agent has it. */
    private fun chatWithAnAgent(): EditText = openChat().also { input ->
        assertTrue(phone.runUntil { input.isEnabled })
        input.send("Hi")
        assertTrue(phone.runUntil { shows("Sent") })
    }

    private fun EditText.send(text: String) {
        setText(text)
        // The send action goes through the editor's action handling as the keyboard's send key
        // would; setText alone does not send, though it still reaches the agent as typing.
        onEditorAction(EditorInfo.IME_ACTION_SEND)
    }

    private fun shows(text: String) = phone.texts().contains(text)
    /**
     * The type V comes from the caller's expected type, so asking for the wrong view type fails
     * with a ClassCastException where it is used.
     */
    private fun <V : View> view(id: Int): V = phone.current!!.findViewById(id)
    private val tips get() = view<TextView>(R.id.tvTips)

    /** The chat's rows on screen. */
    private fun rows(): List<View> = view<RecyclerView>(R.id.recyclerView).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    /**
     * lastOrNull takes the newest row with exactly this text, so a repeated message is matched at
     * its latest bubble; only rows the RecyclerView has laid out are searched, and rows without
     * tvMsg drop out through the safe calls.
     */
    private fun row(text: String) = rows().lastOrNull { it.findViewById<TextView>(R.id.tvMsg)?.text?.toString() == text }

    @Test
    fun aSessionOpensWithAnAgentAndTheVisitorsTextReachesIt() {
        launch()
        val input = openChat()
        // The wait is widened to 20 s while the first session opens.
        assertTrue(phone.runUntil(20_000) { input.isEnabled })
        input.send("Where is my deposit?")
        // cs.contents(me) is what the server stored for this visitor, so this shows the text left
        // the app, not only that it appeared on screen.
        assertTrue(phone.runUntil(20_000) { cs.contents(me).contains("Where is my deposit?") })
        // assigned: the agent's greeting, and the bubble is sent, then read once the agent answers
        assertTrue(phone.runUntil { shows("Hello, what can I do for you?") && shows("Sent") })
        cs.reply(me, "Let me look")
        assertTrue(phone.runUntil { shows("Let me look") && shows("Read") })
    }

    @Test
    fun withNoAgentOnlineTheInputIsOffUnderItsNotice() {
        // Agent 1 goes offline before launch, so the chat opens with nobody to take the visitor.
        cs.setOnline("1", false)
        launch()
        val input = openChat()
        assertTrue(phone.runUntil(20_000) { tips.isShown })
        assertFalse(input.isEnabled)
    }

    @Test
    fun aBusyAgentPutsTheVisitorInTheQueueAndWithNoneOnlineTheInputGoesOff() {
        // With agent 1 added this way, the first message puts the visitor in the queue, as the
        // tips text shows.
        cs.addAgent("1", "Service 1", "", "Hello", 0)
        launch()
        val input = openChat()
        assertTrue(phone.runUntil { input.isEnabled })
        input.send("Anyone there?")
        assertTrue(phone.runUntil { tips.isShown && tips.text.endsWith("number 1 in the queue") })
        assertTrue(phone.runUntil { cs.contents(me).contains("Anyone there?") })
        // Once the only agent is offline, the next send is refused on the device: the tips change,
        // the input turns off and the server never gets "Hello?".
        cs.setOnline("1", false)
        input.send("Hello?")
        assertTrue(phone.runUntil { tips.text == "No customer service is online" && !input.isEnabled })
        assertFalse(cs.contents(me).contains("Hello?"))
    }

    @Test
    fun historyComesFromTheServerUnderATimeHeaderAndPullingLoadsTheEarlierPage() {
        launch()
        // openChat runs inside runUntil, so the route and its wait repeat on each check until the
        // chat's input is enabled.
        assertTrue(phone.runUntil { openChat().isEnabled })
        // Twelve replies, more than the ten rows of the first page history loads.
        repeat(12) { cs.reply(me, "Note ${it + 1}") }
        assertTrue(phone.runUntil { shows("Note 12") })
        // Leaving and reopening makes the chat load its rows from the server's history instead of
        // keeping the live ones.
        phone.current!!.finish()
        phone.runUntilShown<MainActivity>()
        openChat()
        val list = view<RecyclerView>(R.id.recyclerView)
        // the time of now, then the newest page of ten under its time header
        assertTrue(phone.runUntil { list.adapter!!.itemCount == 12 })
        view<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        // Pulling adds the earlier page, with its header, Note 1 and Note 2, so 12 + 3 = 15 items.
        assertTrue(phone.runUntil { list.adapter!!.itemCount == 15 })
        list.scrollToPosition(0)
        // the earlier page above, under its own time header
        assertTrue(phone.runUntil { phone.texts().drop(1).take(4).joinToString("|").matches(Regex(".*\\d\\d:\\d\\d\\|Note 1\\|Note 2\\|.*\\d\\d:\\d\\d")) })
    }

    @Test
    fun aMessageTheServerRefusedIsSentAgainFromItsBubble() {
        launch()
        val input = chatWithAnAgent()
        // Blacklisting the visitor makes the server refuse the next message, and its bubble then
        // shows the error icon.
        cs.blacklist(me, true)
        input.send("Are you there?")
        assertTrue(phone.runUntil { row("Are you there?")?.findViewById<View>(R.id.ivError)?.isShown == true })
        cs.blacklist(me, false)
        // The error icon asks in a dialog, and tvRight is taken as its confirm button, which sends
        // the same bubble again.
        row("Are you there?")!!.findViewById<View>(R.id.ivError).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvRight).performClick()
        // Checked straight after the click, so the bubble must switch to loading as part of the
        // click itself.
        assertTrue(row("Are you there?")!!.findViewById<View>(R.id.ivLoading).isShown)
        // tvState showing on the bubble marks it as delivered.
        assertTrue(phone.runUntil { cs.contents(me).contains("Are you there?") && row("Are you there?")!!.findViewById<TextView>(R.id.tvState).isShown })
    }

    @Test
    fun aMessageSentAgainThatTheServerRefusesAgainStaysFailed() {
        launch()
        val input = chatWithAnAgent()
        cs.blacklist(me, true)
        input.send("Are you there?")
        assertTrue(phone.runUntil { row("Are you there?")?.findViewById<View>(R.id.ivError)?.isShown == true })
        // The visitor stays blacklisted here, so the resend is refused too.
        row("Are you there?")!!.findViewById<View>(R.id.ivError).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvRight).performClick()
        // Waits until the bubble settles either way, then requires the failed state, so a resend
        // that got through fails the check instead of timing out.
        assertTrue(phone.runUntil { row("Are you there?")!!.let { it.findViewById<View>(R.id.ivError).isShown || it.findViewById<View>(R.id.tvState).isShown } })
        assertTrue(row("Are you there?")!!.findViewById<View>(R.id.ivError).isShown)
    }

    @Test
    fun whatTheVisitorTypesReachesTheAgent() {
        launch()
        val input = chatWithAnAgent()
        input.setText("My order")
        // typingOf is what the server last received as this visitor's typing; nothing is sent.
        assertTrue(phone.runUntil { cs.typingOf(me) == "My order" })
    }

    @Test
    fun deletingTheClosingBracketOfAnEmojiRemovesTheWholeKey() {
        launch()
        val input = openChat()
        view<View>(R.id.ivEmoji).performClick()
        val panel = view<RecyclerView>(R.id.rvEmoji)
        assertTrue(phone.runUntil { panel.childCount > 1 })
        input.setText("ok")
        // Child 0 is skipped; child 1's key, in brackets, is appended after the existing text.
        panel.getChildAt(1).performClick()
        assertEquals("ok[微笑]", input.text.toString())
        // Only the closing bracket is deleted, yet the whole bracketed key goes and the text is as
        // before the pick.
        input.text.delete(input.length() - 1, input.length())
        assertEquals("ok", input.text.toString())
    }

    @Test
    fun aPickedPictureAndARecordedVideoReachTheServerByNameAndOpenInTheirViewers() {
        launch()
        val input = chatWithAnAgent()
        // An 8x8 PNG and 2048 bytes counting upward give two files whose bytes the server's copies
        // can be compared with.
        val picture = File.createTempFile("shot", ".png").apply { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", this) }
        val video = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        // Each content URI answers with a MediaRow cursor, so the app resolves it to its temp
        // file's path.
        val media = mapOf("content://gallery/images/7" to picture, "content://camera/videos/8" to video)
        media.forEach { (uri, file) ->
            shadowOf(phone.app.contentResolver).setCursor(Uri.parse(uri), MediaRow(file.path))
        }
        // the gallery, then the camera (allowed before), each answer with their medium
        shadowOf(phone.app).grantPermissions(android.Manifest.permission.CAMERA)
        // Each pass opens the picker sheet, taps one option, waits for the intent the app sent out
        // and answers it with a URI: the file option gets the gallery URI, the video option the
        // camera URI.
        for ((button, action) in listOf(R.id.tvTakeFile to Intent.ACTION_CHOOSER, R.id.tvTakeVideo to MediaStore.ACTION_VIDEO_CAPTURE)) {
            view<View>(R.id.ivPickImg).performClick()
            assertTrue(phone.runUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(button)?.isShown == true })
            ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
            lateinit var asked: Intent
            // phone.outside collects intents sent out of the app, and lastOrNull takes the newest
            // with the expected action.
            assertTrue(phone.runUntil { phone.outside.lastOrNull { it.action == action }?.also { asked = it } != null })
            val uri = if (button == R.id.tvTakeFile) media.keys.first() else media.keys.last()
            shadowOf(phone.current).receiveResult(asked, Activity.RESULT_OK, Intent().setData(Uri.parse(uri)))
        }
        for (file in listOf(picture, video)) {
            // cs.file gives the stored bytes for a message naming an uploaded file, so each upload
            // is matched by content, not by name.
            assertTrue(phone.runUntil { cs.contents(me).any { cs.file(it)?.contentEquals(file.readBytes()) == true } })
        }
        val names = cs.contents(me).filter { cs.file(it) != null }
        // The order and extensions show the picture went up first and each upload kept its type in
        // its name.
        assertEquals(listOf("png", "mp4"), names.map { it.substringAfterLast('.') })
        // the picture opens full size, the video in the player from the public domain
        lateinit var images: List<View>
        // Only shown image views with a click listener count, so both media rows must be ready to
        // open.
        assertTrue(phone.runUntil { images = rows().mapNotNull { it.findViewById<View>(R.id.ivImg) }.filter { it.isShown && it.hasOnClickListeners() }; images.size == 2 })
        images[0].performClick()
        assertTrue(phone.runUntil { phone.current!!.javaClass.simpleName == "PrePictureActivity" })
        phone.current!!.finish()
        assertTrue(phone.runUntil { phone.current is CsdActivity })
        images[1].performClick()
        assertTrue(phone.runUntil { phone.current!!.javaClass.simpleName == "PlayerActivity" })
        // The player gets the video's stored name on CsServer's port 18090, whatever the host is.
        assertTrue(phone.current!!.intent.getStringExtra("param_url")!!.matches(Regex("http://[^/]+:18090/${names[1]}")))
    }

    @Test
    fun theAgentsEventsShowInTheChat() {
        cs.addAgent("1", "Service 1", "", "Hello", 0)
        launch()
        val input = openChat()
        assertTrue(phone.runUntil { input.isEnabled })
        input.send("Hi")
        assertTrue(phone.runUntil { tips.isShown && cs.contents(me).contains("Hi") })
        // a free agent takes the visitor from the queue: cu_notice, then first_word
        cs.addAgent("2", "Service 2", "", "Sorry for the wait", 10)
        cs.setOnline("2", true)
        assertTrue(phone.runUntil { !tips.isShown && shows("Sorry for the wait") })
        // The agent's typing shows in the tips, and by then the visitor's "Hi" reads as Read.
        cs.typing(me, "Service 2 is typing")
        assertTrue(phone.runUntil { tips.isShown && tips.text == "Service 2 is typing" && shows("Read") })
        // reply returns the message id, which revoke takes to withdraw that message from the chat.
        val cid = cs.reply(me, "One moment")
        assertTrue(phone.runUntil { !tips.isShown && shows("One moment") })
        cs.revoke(me, cid)
        assertTrue(phone.runUntil { !shows("One moment") })
        cs.addAgent("3", "Service 3", "", "", 10)
        // Moving the visitor to agent 3 shows a notice naming that agent.
        cs.transfer(me, "3")
        assertTrue(phone.runUntil { shows("Switching to another customer service: Service 3") })
        cs.endChat(me)
        assertTrue(phone.runUntil { shows("The conversation has ended") })
    }

    @Test
    fun aTappedQuestionShowsItsAnswer() {
        cs.addQuestion("How do I deposit?", "Open the wallet and choose Top up.")
        launch()
        openChat()
        lateinit var faq: TextView
        // The FAQ row is found by its leading text, and each question in it is numbered as
        // "1.question;".
        assertTrue(phone.runUntil { rows().mapNotNull { it.findViewById<TextView>(R.id.tvMsg) }.firstOrNull { it.text.startsWith("Frequently asked questions:") }?.also { faq = it } != null })
        assertTrue(faq.text.contains("1.How do I deposit?;"))
        (faq.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(faq) }
        // Tapping the row's only clickable span puts the question and its answer into the chat.
        assertTrue(phone.runUntil { shows("How do I deposit?") && shows("Open the wallet and choose Top up.") })
    }

    @Test
    fun otherwiseTheCustomerServicePageOpensInTheBrowserWithTheUsersFields() {
        // A type 2 entry with customer_url and upload_args: each arg names a user field, here
        // show_id, sent under the given query parameter.
        launch("{\"type\":2,\"customer_url\":\"${cs.url()}/chat\",\"upload_args\":[{\"field\":\"uid\",\"content\":\"show_id\"}]}")
        AppRouter.routeCsdActivity()
        val browser = phone.runUntilShown<BrowserActivity>()!!
        // The page URL gains ?uid= with the user's show_id.
        assertEquals("${cs.url()}/chat?uid=$me", browser.intent.getStringExtra("arg_url"))
    }
}

/** The media store's row of a file: its path in column _data. */
private class MediaRow(val path: String) : BaseCursor() {
    /**
     * Every column name maps to index 0 and getString ignores the index, so any column read
     * returns the path.
     */
    override fun getColumnIndexOrThrow(columnName: String) = 0
    /**
     * moveToFirst returning true makes the row look present to the reader.
     */
    override fun moveToFirst() = true
    override fun getString(columnIndex: Int) = path
    /**
     * close does nothing; the cursor holds nothing to release.
     */
    override fun close() {}
}
