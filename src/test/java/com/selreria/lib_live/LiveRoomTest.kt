package com.selreria.lib_live

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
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
import standin.backend.Backend
import standin.backend.LiveRoutes
import standin.backend.RoomRoutes

/** The live room's overlay, from the app's start: chat, follow, gifts and the rest. */
@RunWith(RobolectricTestRunner::class)
class LiveRoomTest {
    private var backend: Backend? = null

    @After
    fun stop() {
        backend?.shutdown()
    }

    private val server get() = backend!!

    /** The app started with its device account and its websocket, and the user in room 101. */
    private fun enterRoom(): Phone {
        backend = Backend.start(18080, "local-sign-key")
        // the process outlives a test's backend: the last test's socket id is gone with it
        ClientIdLiveData.get().value = null
        val phone = Phone().launch()
        phone.runUntilShown<MainActivity>(60_000)!!
        phone.connect()
        AppRouter.routePlayerActivity(arrayOf(LiveItem().apply { live_id = "101" }), 0,
            LiveListCategoryParams(live_category_id = LiveCategoryIdEnums.SINGLE.value()))
        phone.runUntilShown<PlayerActivity>()!!
        check(phone.runUntil { phone.texts().contains("Lily") })
        return phone
    }

    private fun Phone.view(id: Int): View = current!!.findViewById(id)

    private fun Phone.chat(): List<String> = view(R.id.rvChatRoom).texts()

    @Test
    fun joinsTheChatReadsOthersAndSendsALine() {
        val phone = enterRoom()
        val rooms = RoomRoutes.of(server)
        assertTrue(phone.runUntil { rooms.overlay("101").group.contains(ClientIdLiveData.get().value) })
        server.push("send_msg", mapOf("show_id" to "777", "nickname" to "Neighbour", "content" to "hello room"))
        assertTrue(phone.runUntil { phone.chat().any { it.contains("hello room") } })
        phone.view(R.id.tvSendMsg).performClick()
        val input = phone.runUntil { phone.dialogs().isNotEmpty() }.let { phone.dialogs().first().findViewById<EditText>(R.id.edtSendMsg) }
        input.setText("hi all")
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        assertTrue(phone.runUntil { phone.chat().any { it.contains("hi all") } })
    }

    @Test
    fun followsTheAnchorFromTheRoom() {
        val phone = enterRoom()
        phone.view(R.id.ivFollow).performClick()
        val me = UserLiveData.get().value!!.show_id
        assertTrue(phone.runUntil { !phone.view(R.id.ivFollow).isShown })
        assertTrue(LiveRoutes.of(server).follows[me]!!.contains("9101"))
    }

    @Test
    fun sendsAGiftFromTheBalanceAndTheRoomShowsIt() {
        val phone = enterRoom()
        server.state().account(UserLiveData.get().value!!.show_id)!!.balance = 50.0
        phone.view(R.id.ivMenu).performClick()
        val grid = phone.runUntil { phone.dialogs().any { (it.findViewById<RecyclerView>(R.id.recyclerView)?.childCount ?: 0) > 0 } }
            .let { phone.dialogs().first().findViewById<RecyclerView>(R.id.recyclerView) }
        grid.getChildAt(0).performClick()
        // the dialog has fetched the balance the backend holds
        check(phone.runUntil { phone.dialogs().first().texts().contains("50.00") })
        phone.dialogs().first().findViewById<View>(R.id.btnGiving).performClick()
        assertTrue(phone.runUntil { RoomRoutes.of(server).overlay("101").income == 1.0 })
        assertTrue(phone.runUntil { phone.view(R.id.tvGiftIncome).let { it as android.widget.TextView }.text.startsWith("1") })
        assertTrue(server.state().account(UserLiveData.get().value!!.show_id)!!.balance == 49.0)
        assertTrue(phone.texts().contains("sent Rose"))
    }

    private fun Phone.tapText(text: String) = check(runUntil {
        dialogs().flatMap { it.touchables }.firstOrNull { (it as? android.widget.TextView)?.text == text }?.performClick() != null
    })

    @Test
    fun theAnchorCardShowsTheAnchorAndAViewerReportsThem() {
        val phone = enterRoom()
        phone.view(R.id.ivAvatar).performClick()
        check(phone.runUntil { phone.dialogs().any { it.texts().contains("Lily") } })
        phone.dialogs().first { it.texts().contains("Lily") }.findViewById<View>(R.id.ivMenu).performClick()
        phone.tapText(phone.app.getString(R.string.lib_live_report))
        val report = { phone.dialogs().firstOrNull { it.findViewById<View>(R.id.tvSubmit) != null } }
        check(phone.runUntil { (report()?.findViewById<RecyclerView>(R.id.recyclerView)?.childCount ?: 0) > 0 })
        report()!!.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1).performClick()
        report()!!.findViewById<EditText>(R.id.edtDesc).setText("rude words")
        report()!!.findViewById<View>(R.id.tvSubmit).performClick()
        assertTrue(phone.runUntil { RoomRoutes.of(server).reports.isNotEmpty() })
        val made = RoomRoutes.of(server).reports.single()
        assertTrue(made["show_id"] == "9101" && made["category_id"] == "2" && made["desc"] == "rude words")
    }
}
