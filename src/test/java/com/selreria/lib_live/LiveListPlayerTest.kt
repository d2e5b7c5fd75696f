package com.selreria.lib_live

import android.content.pm.ActivityInfo
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selreria.common.data.entitys.live.LiveCategory
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.livedata.ClientIdLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.lib_live.feature.live.list.LiveListActivity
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
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import standin.backend.Backend
import standin.backend.LiveRoutes

/** Live lists and the player: browse a category, enter a room, watch, leave. */
@RunWith(RobolectricTestRunner::class)
class LiveListPlayerTest {
    private var backend: Backend? = null

    @After
    fun stop() {
        backend?.shutdown()
    }

    private fun start(): Pair<Phone, LiveRoutes> {
        val server = Backend.start(18080, "local-sign-key").also { backend = it }
        val phone = Phone().launch()
        assertNotNull(phone.runUntilShown<MainActivity>(60_000))
        phone.connect()
        return phone to LiveRoutes.of(server)
    }

    private fun Phone.list(): RecyclerView? =
        current?.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 }

    @Test
    fun aCategoryListOpensTheRoomWhichIsEnteredWithTheClientIdAndLeftOnBack() {
        val (phone, live) = start()
        val me = UserLiveData.get().value!!.show_id
        AppRouter.routeLiveListActivity(LiveCategory("1", "Show", "", ""))
        assertNotNull(phone.runUntilShown<LiveListActivity>())
        assertTrue(phone.runUntil { phone.list() != null })
        phone.runUntil(2_000) { false }
        assertTrue(phone.texts().containsAll(listOf("Evening show", "Ticket show", "Timed show")))
        phone.list()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertNotNull(phone.runUntilShown<PlayerActivity>())
        val room = live.rooms["101"]!!
        assertTrue(phone.runUntil { me in room.viewers })
        assertEquals(ClientIdLiveData.get().value, live.clientIds[me])
        // without the overlay permission, leaving asks for it once; cancel leaves the room
        phone.current!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT // the manifest's, on a device
        phone.current!!.onBackPressed()
        assertTrue(phone.runUntil { phone.dialogs().isNotEmpty() })
        phone.dialogs()[0].findViewById<View>(com.selreria.theme.R.id.tvNegative).performClick()
        assertTrue(phone.runUntil { live.exits["101"] == 1 })
        assertTrue(me !in room.viewers)
    }

    private fun Phone.dialogWith(text: String): View? = dialogs().firstOrNull { d -> d.texts().any { text in it } }


}
