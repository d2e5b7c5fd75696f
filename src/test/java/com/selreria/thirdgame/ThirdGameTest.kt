/*
 * Drives third-party game flows through a PayStart, kept in s so stop() ends it after each test.
 * The tile tests add a CategoryFragment holding one game tile onto the main activity and tap it.
 * The exchange test instead reaches the exchange screen from the mine tab. Assertions compare the
 * screen against the payment side: user.balance for the wallet and wallet(show_id).games for each
 * platform's score. The float-ball tests find the ball and its menu among the views that
 * Robolectric's ShadowWindowManagerImpl records for the current activity's window manager.
 */
package com.selreria.thirdgame

import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.selreria.betting.bean.net.GameMenuItemBean
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.MoneyFormat
import com.selreria.main.feature.main.home.CategoryFragment
import com.selreria.thirdgame.floatball.RoundWindowBigView
import com.selreria.thirdgame.floatball.RoundWindowSmallView
import com.selreria.topup.PayStart
import com.selreria.topup.texts
import com.selreria.topup.withText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import standin.backend.PayRoutes
import java.io.File

/** Third-party games: a tile's launch, the score transfers, the exchange screen and the web game. */
@RunWith(RobolectricTestRunner::class)
class ThirdGameTest {
    /**
     * Null until a test builds a PayStart; stop() then has nothing to end.
     */
    private var s: PayStart? = null

    @After
    fun stop() {
        s?.stop()
    }

    /** The home screen's game grid with one tile of [platform], as the home index shows it. */
    private fun tile(platform: String) = PayStart().also { s = it }.apply {
        // The tile's jump_target "101" is what reappears as kind_id=101 in the game page URL that
        // aTileLaunchesItsGamePage checks.
        val grid = CategoryFragment(listOf(GameMenuItemBean(name = platform, platform = platform, jump_target = "101", jump_type = 3)))
        // commitNow makes the fragment's view exist before the wait below reads it.
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, grid).commitNow()
        // Waits until the grid has laid out exactly its one tile, then taps it.
        until { grid.view?.findViewById<RecyclerView>(R.id.recyclerView)?.childCount == 1 }
        tap(grid.requireView().findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0))
    }

    /**
     * The game page is the first child of layoutAgentweb, cast to WebView; anything else there
     * throws ClassCastException.
     */
    private fun PayStart.web(): WebView = view<FrameLayout>(R.id.layoutAgentweb).getChildAt(0) as WebView

    private fun PayStart.windows() = Shadow.extract<ShadowWindowManagerImpl>(phone.current!!.windowManager).views

    @Test
    fun aTileLaunchesItsGamePage(): Unit = with(tile("ky")) {
        shown<WebGameActivity>()
        until { web().let { shadowOf(it).lastLoadedUrl } != null }
        val url = shadowOf(web()).lastLoadedUrl
        // The URL is the assertion message, so a failure shows what was loaded.
        assertTrue(url, url.contains(PayRoutes.GAME_PAGE + "?platform=ky&kind_id=101&user=" + user.show_id))
    }

    @Test
    fun scoreUpMovesWalletMoneyIntoTheGameThenOpensIt(): Unit = with(tile("ag")) {
        // With 80.5 in the wallet, btnAll below fills "80.00", and a transfer of that leaves 0.5
        // in the wallet and 80.0 in the game.
        user.balance = 80.5
        until { dialog()?.findViewById<View>(R.id.btnScoreTrans) != null }
        until { dialog()!!.texts().contains(MoneyFormat.format(80.5)) }
        assertTrue(phone.current !is WebGameActivity)
        // nothing, or more than the wallet holds, is refused by the app
        val input = dialog()!!.findViewById<EditText>(R.id.etScoreInput)
        val refused = phone.current!!.getString(R.string.common_input_correct_amount)
        input.setText("0")
        tap(dialog()!!.findViewById(R.id.btnScoreTrans))
        until { toast() == refused }
        // the app shows the same toast again only after 2 s
        ShadowToast.reset()
        input.setText("100")
        until { tap(dialog()!!.findViewById(R.id.btnScoreTrans)); toast() == refused }
        tap(dialog()!!.findViewById(R.id.btnAll))
        assertEquals("80.00", input.text.toString())
        tap(dialog()!!.findViewById(R.id.btnScoreTrans))
        shown<WebGameActivity>()
        assertEquals(0.5, user.balance, 1e-9)
        assertEquals(80.0, pay.wallet(user.show_id).games["ag"]!!, 0.0)
    }

    @Test
    fun theExchangeScreenMovesScoresInAndOutAndRecallsThemAll(): Unit = with(PayStart().also { s = it }) {
        // Starting amounts: wallet 50, AG 30, KY none.
        user.balance = 50.0
        pay.wallet(user.show_id).games["ag"] = 30.0
        mineTab()
        tap(main.findViewById(com.selreria.main.R.id.tvExchange))
        shown<ScoreExchangeActivity>()
        val rows = view<RecyclerView>(R.id.recyclerView)
        until { rows.childCount == 2 && phone.texts().containsAll(listOf("AG Casino", "30.00", "KY Cards", MoneyFormat.format(50.0), phone.app.getString(R.string.theme_refresh))) }
        // the game side changed: the row's refresh shows it
        pay.wallet(user.show_id).games["ky"] = 5.0
        tap(rows.getChildAt(1).findViewById(R.id.ivPfBalanceRefresh))
        until { rows.getChildAt(1).texts().contains("5.00") }
        // out: the whole of the platform's score
        tap(rows.getChildAt(0).findViewById(R.id.btnScoreOut))
        until { dialog()?.findViewById<View>(R.id.btnConfirm)?.isShown == true }
        tap(dialog()!!.findViewById(R.id.btnConfirm))
        // Moving out all of AG's 30 gives 50 + 30 = 80 in the wallet.
        until { rows.getChildAt(0).texts().contains("0.00") && UserLiveData.get().value?.balance == 80.0 }
        // in: part of the wallet
        tap(rows.getChildAt(1).findViewById(R.id.btnScoreIn))
        until { dialog()?.findViewById<View>(R.id.btnScoreTrans)?.isShown == true }
        dialog()!!.findViewById<EditText>(R.id.etScoreInput).setText("20")
        tap(dialog()!!.findViewById(R.id.btnScoreTrans))
        // 20 in to KY gives 5 + 20 = 25 there, and 80 − 20 = 60 in the wallet.
        until { rows.getChildAt(1).texts().contains("25.00") }
        assertEquals(60.0, user.balance, 0.0)
        tap(view(R.id.btnRecallAll))
        // Recall all returns KY's 25 to the wallet, 60 + 25 = 85, and leaves both platforms at 0.
        until { rows.getChildAt(1).texts().contains("0.00") && phone.texts().contains(MoneyFormat.format(85.0)) }
        assertEquals(mapOf("ag" to 0.0, "ky" to 0.0), pay.wallet(user.show_id).games)
    }

    @Test
    fun theFloatBallLetGoJustOffTheLeftEdgeSettlesAgainstIt(): Unit = with(tile("ky")) {
        shown<WebGameActivity>()
        until { windows().any { it is RoundWindowSmallView } }
        val ball = windows().filterIsInstance<RoundWindowSmallView>().single()
        // dragged 5 px from the edge, held longer than a tap, then let go
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 100f, 0))
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 6f, 100f, 0))
        assertEquals(5, ball.mParams.x)
        // Waits past 150 ms since touch-down, so the release counts as a drag and not a tap.
        until { System.currentTimeMillis() - ball.mLastTouchDownTime > 150 }
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 6f, 100f, 0))
        until { ball.mParams.x == 0 }
    }

    @Test
    fun theWebGameDownloadsReloadsAndExitsThroughItsFloatBall(): Unit = with(tile("ky")) {
        val game = shown<WebGameActivity>()
        until { shadowOf(web()).downloadListener != null && windows().any { it is RoundWindowSmallView } }
        // a download link on the page goes to the downloader
        val link = shadowOf(web()).lastLoadedUrl.substringBefore(PayRoutes.GAME_PAGE) + PayRoutes.GAME_DOWNLOAD
        shadowOf(web()).downloadListener.onDownloadStart(link, "", "", "application/vnd.android.package-archive", 0)
        val file = File(game.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "client.apk")
        // Done once client.apk in the app's external downloads directory reaches 16 × 1024 bytes.
        until { file.length() == 16 * 1024L }
        // the ball opens its menu: reload, the score exchange, then exit after a confirmation
        val ball = windows().filterIsInstance<RoundWindowSmallView>().single()
        // A down and an up at the same point 10 ms apart count as a tap, which opens the menu.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1f, 1f, 0))
        until { windows().any { it is RoundWindowBigView } }
        val menu = windows().filterIsInstance<RoundWindowBigView>().single()
        // The menu shows exactly the transfer, refresh and exit labels.
        assertEquals(listOf(R.string.third_game_transfer, R.string.theme_refresh, R.string.third_game_exit).map(game::getString).toSet(), menu.texts().toSet())
        tap(menu.findViewById(R.id.ivMenu2))
        // ivMenu2 reloads the page exactly once.
        assertEquals(1, shadowOf(web()).reloadInvocations)
        tap(menu.findViewById(R.id.ivMenu1))
        shown<ScoreExchangeActivity>().finish()
        // Finishing the exchange screen returns to the same game activity.
        until { phone.current === game }
        tap(menu.findViewById(R.id.ivMenu3))
        until { dialog() != null }
        tap(dialog()!!.withText(game.getString(R.string.theme_confirm)))
        // Confirming the exit destroys the game, which must also remove both ball windows.
        until { game.isDestroyed }
        assertTrue(windows().none { it is RoundWindowSmallView || it is RoundWindowBigView })
    }
}
