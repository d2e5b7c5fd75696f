package com.selreria.lib_live

import android.os.Looper
import android.os.SystemClock
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.selreria.common.data.entitys.live.LiveCategory
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.lib_live.feature.live.list.LiveListActivity
import com.selreria.lib_live.feature.live.player.PlayerActivity
import com.selreria.live.Phone
import com.selreria.main.feature.main.MainActivity
import com.selreria.redpacket.feature.SysRedpacketFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.Backend
import standin.backend.LiveRoutes

/** Red packets in a room: the command packet and the system packets. */
@RunWith(RobolectricTestRunner::class)
class RedPacketTest {
    private var backend: Backend? = null
    private lateinit var phone: Phone

    @After
    fun stop() {
        backend?.shutdown()
        if (::phone.isInitialized) phone.awaitSocketEnd()
    }

    /** Enters the wheel-game room 104 from the category list. */
    private fun enterRoom(before: (LiveRoutes) -> Unit = {}): Pair<Phone, LiveRoutes> {
        // the last test's room ends first: the watch time it reports on leaving meets no server, not this test's
        phone = Phone()
        val server = Backend.start(18080, "local-sign-key").also { backend = it }
        phone.launch()
        assertNotNull(phone.runUntilShown<MainActivity>(60_000))
        phone.connect()
        val live = LiveRoutes.of(server).also(before)
        AppRouter.routeLiveListActivity(LiveCategory("1", "Show", "", ""))
        assertNotNull(phone.runUntilShown<LiveListActivity>())
        val list = { phone.current?.findViewById<RecyclerView>(R.id.recyclerView)?.findViewHolderForAdapterPosition(3) }
        assertTrue(phone.runUntil { list() != null })
        list()!!.itemView.performClick()
        assertNotNull(phone.runUntilShown<PlayerActivity>())
        val me = UserLiveData.get().value!!.show_id
        assertTrue(phone.runUntil { me in live.rooms["104"]!!.viewers })
        // the room's packet view has its first list, which a list asked for after a push cannot be overtaken by
        assertTrue(phone.runUntil { phone.fragments().any { it is SysRedpacketFragment && it.isResumed && it.mViewModel.mRedpacketList.value != null } })
        return phone to live
    }

    /**
     * Closes the dialogs and waits until they are gone: each one's model leaves the socket's listeners then, and a
     * push while it leaves can be lost to the others.
     */
    private fun Phone.closeDialogs() {
        fragments().filterIsInstance<DialogFragment>().forEach { it.dismissAllowingStateLoss() }
        assertTrue(runUntil { fragments().none { it is DialogFragment } })
    }

    private fun Phone.view(id: Int): View? = current?.findViewById<View>(id)?.takeIf { it.visibility == View.VISIBLE }

    private fun Phone.dialogWith(id: Int): View? = dialogs().firstOrNull { it.findViewById<View>(id)?.isShown == true }

    @Test
    fun aCommandPacketIsShownOpenedWithItsCommandAndTakenOnce() {
        val (phone, live) = enterRoom()
        val me = UserLiveData.get().value!!
        live.addCommandPacket("104", "lucky wheel", 2, 10.0, 2, 300)
        assertTrue(phone.runUntil { phone.view(R.id.cvCommandRedPacket) != null })
        // opening in 2 s and not yet said: a finger on the middle of the card, risen beside the chat list, opens it,
        // and "input" puts the command in the chat box
        phone.touch(phone.view(R.id.cvCommandRedPacket)!!)
        assertTrue(phone.runUntil { phone.dialogWith(com.selreria.redpacket.R.id.tvRpInput) != null })
        phone.dialogWith(com.selreria.redpacket.R.id.tvRpInput)!!.findViewById<View>(com.selreria.redpacket.R.id.tvRpInput).performClick()
        val input = { phone.dialogs().mapNotNull { d -> (d as? ViewGroup)?.let { findEdit(it) } }.firstOrNull() }
        assertTrue(phone.runUntil { input()?.text?.toString() == "lucky wheel" })
        // said: the packet opens and is taken
        live.said(me.show_id, "104", "lucky wheel")
        phone.runUntil(700) { false }
        phone.view(R.id.cvCommandRedPacket)!!.performClick()
        val open = { phone.dialogWith(com.selreria.redpacket.R.id.ivButton) }
        assertTrue(phone.runUntil { open() != null })
        val countdown = { phone.dialogs().mapNotNull { it.findViewById<TextView>(com.selreria.redpacket.R.id.tvRpCountdown) }.any { it.isShown && it.text.isNotEmpty() } }
        assertTrue(phone.runUntil { !countdown() })
        open()!!.findViewById<View>(com.selreria.redpacket.R.id.ivButton).performClick()
        assertTrue(phone.runUntil { live.rooms["104"]!!.packet!!.taken[me.show_id] == "5.0" })
        assertEquals(5.0, backend!!.state().account(me.show_id)!!.balance, 0.001)
        assertTrue(phone.runUntil { phone.dialogs().any { d -> d.texts().any { it.contains("5") } } })
        // the end hides the card
        live.endCommandPacket("104")
        assertTrue(phone.runUntil { phone.view(R.id.cvCommandRedPacket) == null })
    }

    private fun findEdit(v: ViewGroup): EditText? {
        for (i in 0 until v.childCount) {
            val c = v.getChildAt(i)
            if (c is EditText) return c
            if (c is ViewGroup) findEdit(c)?.let { return it }
        }
        return null
    }

    @Test
    fun aConditionPacketOpensOnceTheWatchTimeIsReportedAndIsGrabbed() {
        val (phone, live) = enterRoom()
        val me = UserLiveData.get().value!!.show_id
        live.systemPackets["2"]!!.target = 2
        live.startSystemPacket("2")
        val icon = { phone.view(com.selreria.redpacket.R.id.ivSysRedpacket) }
        assertTrue(phone.runUntil { icon() != null })
        // not watched long enough yet: the dialog tells the condition; the watch time is counted from here
        icon()!!.performClick()
        assertTrue(phone.runUntil { phone.dialogWith(com.selreria.redpacket.R.id.tvRpCondition) != null })
        assertTrue(phone.runUntil(60_000) { (live.watched[me] ?: 0L) >= 2 })
        phone.closeDialogs()
        icon()!!.performClick()
        val grab = { phone.dialogs().firstOrNull()?.findViewById<View>(com.selreria.redpacket.R.id.ivButton)?.takeIf { it.isShown } }
        assertTrue(phone.runUntil { grab() != null })
        grab()!!.performClick()
        // the app has the answer: its list of packets has this one taken
        assertTrue(phone.runUntil { phone.fragments().any { it is SysRedpacketFragment && it.mViewModel.mRedpacketList.value?.any { p -> p.is_receive == "1" } == true } })
        assertTrue(live.systemPackets["2"]!!.taken.containsKey(me))
        assertEquals(2.0, backend!!.state().account(me)!!.balance, 0.001)
        // the packet ends: its icon goes (the list that closing the dialog asks for comes after the end too)
        live.endSystemPacket("2")
        phone.closeDialogs()
        assertTrue(phone.runUntil { icon() == null })
    }

    @Test
    fun theWatchTimeIsReportedEachMinuteAndOnLeaving() {
        val (phone, live) = enterRoom()
        val me = UserLiveData.get().value!!.show_id
        live.startSystemPacket("2")
        val icon = { phone.view(com.selreria.redpacket.R.id.ivSysRedpacket) }
        assertTrue(phone.runUntil { icon() != null })
        // the condition packet's dialog starts the count of the 120 s it asks for
        icon()!!.performClick()
        assertTrue(phone.runUntil { phone.dialogWith(com.selreria.redpacket.R.id.tvRpCondition) != null })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(phone.runUntil { live.watched[me] == 60L })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        phone.current!!.finish()
        assertTrue(phone.runUntil { (live.watched[me] ?: 0L) > 60L })
    }

    /** Taps [button] until the app shows [toast]. */
    private fun Phone.tapFor(button: View, toast: String): Boolean {
        ShadowToast.reset()
        return runUntil { button.performClick(); toastText() == toast }
    }

    @Test
    fun claimsTheServerRefusesShowWhyForCommandAndSystemPackets() {
        val (phone, live) = enterRoom()
        val me = UserLiveData.get().value!!.show_id
        val packet = live.addCommandPacket("104", "lucky wheel", 2, 10.0, 0, 300).apply { qualified.add(me) }
        assertTrue(phone.runUntil { phone.view(R.id.cvCommandRedPacket) != null })
        phone.view(R.id.cvCommandRedPacket)!!.performClick()
        val open = { phone.dialogWith(com.selreria.redpacket.R.id.ivButton) }
        assertTrue(phone.runUntil { (open()?.width ?: 0) > 0 })
        val width = open()!!.width
        val button = open()!!.findViewById<View>(com.selreria.redpacket.R.id.ivButton)
        val over = { phone.dialogs().any { it.texts().contains(phone.app.getString(com.selreria.redpacket.R.string.redpacket_over)) } }
        // the server has it not open yet (10303), already taken (10302), then over (10300)
        packet.opensAt = System.currentTimeMillis() + 60_000
        packet.endsAt = packet.opensAt + 60_000
        assertTrue(phone.tapFor(button, "This red packet is not open yet"))
        packet.opensAt = 0
        packet.taken[me] = "5.0"
        assertTrue(phone.tapFor(button, "You have taken this red packet"))
        packet.taken.clear()
        packet.endsAt = 0
        assertTrue(phone.runUntil { button.performClick(); over() })
        phone.closeDialogs()
        // the ended packet's dialog keeps the open one's width
        phone.view(R.id.cvCommandRedPacket)!!.performClick()
        val ended = { phone.dialogs().firstOrNull { it.findViewById<View>(com.selreria.redpacket.R.id.ivButton)?.visibility == View.GONE && it.width > 0 } }
        assertTrue(phone.runUntil { ended() != null })
        assertEquals(width, ended()!!.width)
        phone.closeDialogs()
        // the condition packet, with no watch time asked: then a minute asked after all (10304), taken (10302), all taken (10300)
        val system = live.systemPackets["2"]!!.apply { target = 0 }
        live.startSystemPacket("2")
        val icon = { phone.view(com.selreria.redpacket.R.id.ivSysRedpacket) }
        assertTrue(phone.runUntil { icon() != null })
        icon()!!.performClick()
        val grab = { phone.dialogs().firstOrNull()?.findViewById<View>(com.selreria.redpacket.R.id.ivButton)?.takeIf { it.isShown } }
        assertTrue(phone.runUntil { grab() != null })
        val sysButton = grab()!!
        system.target = 60
        assertTrue(phone.tapFor(sysButton, "Watch longer to take this red packet"))
        system.target = 0
        system.taken[me] = "2.0"
        assertTrue(phone.tapFor(sysButton, "You have taken this red packet"))
        system.taken.clear()
        repeat(system.number) { system.taken["other$it"] = "2.0" }
        assertTrue(phone.runUntil { sysButton.performClick(); over() })
    }

    @Test
    fun theTimePacketRainsAndATapOnAFallingPacketGrabsIt() {
        val (phone, live) = enterRoom()
        val me = UserLiveData.get().value!!.show_id
        live.startSystemPacket("1")
        val raining = { phone.fragments().mapNotNull { it.view?.findViewById<View>(com.selreria.redpacket.R.id.fsvFallingRedpack) }.firstOrNull { it.isShown } }
        assertTrue(phone.runUntil { raining() != null })
        val rain = raining()!!
        val start = SystemClock.uptimeMillis()
        // the user taps over the falling packets until one is hit, well before the rain ends
        assertTrue(phone.runUntil {
            val v = rain
            for (x in 0 until v.width step 20) for (y in 0 until v.height step 20) {
                if (v.isShown) v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x.toFloat(), y.toFloat(), 0))
            }
            !v.isShown
        })
        assertTrue(SystemClock.uptimeMillis() - start < 10_000)
        val grab = { phone.dialogs().firstOrNull()?.findViewById<View>(com.selreria.redpacket.R.id.ivButton)?.takeIf { it.isShown } }
        assertTrue(phone.runUntil { grab() != null })
        grab()!!.performClick()
        assertTrue(phone.runUntil { live.systemPackets["1"]!!.taken.containsKey(me) })
        // the rain's packet ends: its icon goes
        val icon = { phone.view(com.selreria.redpacket.R.id.ivSysRedpacket) }
        assertTrue(phone.runUntil { icon() != null })
        live.endSystemPacket("1")
        assertTrue(phone.runUntil { icon() == null })
    }

    @Test
    fun theAnchorSeesWhoTookTheCommandPacket() {
        val (phone, live) = enterRoom { it.rooms["104"]!!.anchorId = UserLiveData.get().value!!.show_id }
        live.addCommandPacket("104", "lucky wheel", 2, 10.0, 0, 300).taken["20001"] = "5.0"
        assertTrue(phone.runUntil { phone.view(R.id.cvCommandRedPacket) != null })
        phone.view(R.id.cvCommandRedPacket)!!.performClick()
        val rows = { phone.dialogs().mapNotNull { it.findViewById<RecyclerView>(R.id.recyclerView) }.firstOrNull { (it.adapter?.itemCount ?: 0) > 0 } }
        assertTrue(phone.runUntil { rows()?.texts()?.contains("20001") == true })
        // rebuilt by the system with the sheet open, the room shows again with its packet
        val room = phone.current!!
        room.recreate()
        assertTrue(phone.runUntil(60_000) { phone.current !== room && phone.view(R.id.cvCommandRedPacket) != null })
    }
}
