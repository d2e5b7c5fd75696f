/*
 * Exercises the room-management screens against a backend started on port 18080 before each test
 * and shut down after it. MoreRoutes keeps the server-side admins, muted and kicked lists, each
 * keyed by a room owner's show_id. Each test first launches the app to the main screen, because
 * the own show_id in me() only exists once a user is loaded. It then seeds those lists, routes to
 * a management activity through AppRouter, clicks btnUnBan on rows found by their text, and checks
 * that the server lists shrink.
 */
package com.selreria.main

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.selreria.common.data.enums.ManageTypeEnums
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.live.Phone
import com.selreria.main.feature.main.MainActivity
import com.selreria.main.feature.room.AnchorRoomManageActivity
import com.selreria.main.feature.room.RoomManagerActivity
import com.selreria.main.feature.space.v.activity.MyLiveRoomManageActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.Backend
import standin.backend.MoreRoutes

/** The rooms I administer, and my own room's admins, muted and banned users. */
@RunWith(RobolectricTestRunner::class)
class RoomManageTest {
    private lateinit var backend: Backend
    private lateinit var more: MoreRoutes

    @Before
    fun up() {
        // A fresh backend per test, so lists seeded by one test never reach the next.
        backend = Backend.start(18080, "local-sign-key")
        more = MoreRoutes.of(backend)
    }

    @After
    fun stop() = backend.shutdown()

    /**
     * Fails the test unless MainActivity shows within 60,000 ms, and returns the launched phone.
     */
    private fun main() = Phone().launch().also { assertNotNull(it.runUntilShown<MainActivity>(60_000)) }

    /**
     * Throws if no user is loaded yet, so it is only called after main().
     */
    private fun me() = UserLiveData.get().value!!.show_id

    /** The list row that shows text, once it shows. */
    private fun Phone.row(text: String): View? {
        // Depth-first over shown views only, carrying as the row the nearest view whose parent is
        // a RecyclerView; a matching TextView outside any list yields null and the search goes on.
        fun walk(v: View, row: View?): View? {
            if (!v.isShown) return null
            val r = if (v.parent is androidx.recyclerview.widget.RecyclerView) v else row
            if (v is TextView && v.text.contains(text)) return r
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i), r)?.let { return it }
            return null
        }
        // Waits for a matching row to appear, then walks once more to return it, or null if none
        // is there.
        runUntil { current?.window?.decorView?.let { walk(it, null) } != null }
        return current?.window?.decorView?.let { walk(it, null) }
    }

    @Test
    fun aRoomIAdministerListsItsMutedAndKickedUsersAndLiftsThem() {
        val anchor = more.user("Amy")
        val (mia, max, kim) = listOf("Mia", "Max", "Kim").map { more.user(it) }
        val phone = main()
        // Making me an admin of Amy's room is what lists that room on RoomManagerActivity.
        more.admins[anchor] = mutableListOf(me())
        more.muted[anchor] = mutableListOf(mia, max)
        more.kicked[anchor] = mutableListOf(kim)
        AppRouter.routeRoomManagerActivity()
        phone.runUntilShown<RoomManagerActivity>()
        phone.row("Amy")!!.performClick()
        val room = phone.runUntilShown<AnchorRoomManageActivity>()!!
        // Unmuting Mia must leave only Max in Amy's muted list, while Max's row stays.
        phone.row("Mia")!!.findViewById<View>(R.id.btnUnBan).performClick()
        phone.runUntil { phone.row("Mia") == null }
        assertEquals(listOf(max), more.muted[anchor])
        assertNotNull(phone.row("Max"))
        // Tab index 1 holds the kicked users, where Kim's row is.
        room.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        phone.row("Kim")!!.findViewById<View>(R.id.btnUnBan).performClick()
        // Waits on the server list rather than the screen, since the request answers
        // asynchronously.
        phone.runUntil { more.kicked[anchor]!!.isEmpty() }
        assertEquals(emptyList<String>(), more.kicked[anchor])
    }

    @Test
    fun myRoomListsItsAdminsMutedAndBannedUsersAndRemovesThem() {
        val (ada, abe, bo) = listOf("Ada", "Abe", "Bo").map { more.user(it) }
        val cy = more.user("Cy")
        val phone = main()
        more.admins[me()] = mutableListOf(ada, abe)
        more.kicked[me()] = mutableListOf(bo)
        more.muted[me()] = mutableListOf(cy)
        AppRouter.routeMyLiveRoomManageActivity(ManageTypeEnums.ADMIN)
        phone.runUntilShown<MyLiveRoomManageActivity>()
        // The header shows the admin count out of 5: two seeded admins give "2/5", and removing
        // Ada gives "1/5".
        assertNotNull(phone.row("2/5"))
        phone.row("Ada")!!.findViewById<View>(R.id.btnUnBan).performClick()
        assertNotNull(phone.row("1/5"))
        assertEquals(listOf(abe), more.admins[me()])
        AppRouter.routeMyLiveRoomManageActivity(ManageTypeEnums.BAN)
        // Routing opens a new MyLiveRoomManageActivity while the previous one may still be
        // current, so this waits for both the class and Bo's row.
        phone.runUntil { phone.current is MyLiveRoomManageActivity && phone.row("Bo") != null }
        phone.row("Bo")!!.findViewById<View>(R.id.btnUnBan).performClick()
        phone.runUntil { more.kicked[me()]!!.isEmpty() }
        assertEquals(emptyList<String>(), more.kicked[me()])
        AppRouter.routeMyLiveRoomManageActivity(ManageTypeEnums.SHUT_UP)
        phone.runUntil { phone.current is MyLiveRoomManageActivity && phone.row("Cy") != null }
        phone.row("Cy")!!.findViewById<View>(R.id.btnUnBan).performClick()
        phone.runUntil { more.muted[me()]!!.isEmpty() }
        assertEquals(emptyList<String>(), more.muted[me()])
    }
}
