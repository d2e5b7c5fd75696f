/*
 * Robolectric test of the game search. It starts a local Backend and the app, opens the search
 * screen through AppRouter and submits "foot" with the keyboard's search action. It then checks
 * that only the matching game is listed and that tapping it opens BetMainActivity. views and row
 * walk the view tree to find the result and its list item. stop() shuts the Backend after the
 * test.
 */
package com.selreria.betting

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.selreria.betting.feature.betmain.BetMainActivity
import com.selreria.betting.feature.gamecenter.GameSearchActivity
import com.selreria.common.router.AppRouter
import com.selreria.live.Phone
import com.selreria.main.feature.main.MainActivity
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.Backend

/** The game search: the backend's games by name, a result opening its game. */
@RunWith(RobolectricTestRunner::class)
class GameSearchTest {
    /**
     * Nullable so that stop() can run even if the test fails before the Backend starts.
     */
    private var backend: Backend? = null

    @After
    fun stop() {
        backend?.shutdown()
    }

    @Test
    fun aSearchListsTheGamesByNameAndAResultOpensItsGame() {
        backend = Backend.start(18080, "local-sign-key")
        val phone = Phone().launch()
        // The first launch is given 60 s to reach the main screen.
        assertNotNull(phone.runUntilShown<MainActivity>(60_000))
        AppRouter.routeGameSearchActivity("game_search")
        val screen = phone.runUntilShown<GameSearchActivity>()!!
        val key = screen.findViewById<EditText>(R.id.etSearchKey)
        key.setText("foot")
        // Submits as the keyboard's search key would; setting the text alone does not search.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A local function, so every call reads the screen as it is now.
        fun found() = views(screen.window.decorView).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == "Football" }
        assertTrue(phone.runUntil { found() != null })
        // A game whose name lacks "foot" must not be listed.
        assertTrue(views(screen.window.decorView).none { it is TextView && it.text.toString() == "Lucky Slots" })
        // The click goes to the list row that holds the text, not to the TextView itself.
        row(found()!!).performClick()
        assertNotNull(phone.runUntilShown<BetMainActivity>())
    }

    /**
     * Depth-first, each group before its children.
     */
    private fun views(v: View): List<View> =
        if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf(v)

    /**
     * Climbs parents until the view is a direct child of a RecyclerView.
     */
    private fun row(v: View): View = if (v.parent is androidx.recyclerview.widget.RecyclerView) v else row(v.parent as View)
}
