package com.selreria.main

import android.net.ConnectivityManager
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.google.gson.JsonParser
import com.selreria.common.activity.RichTextActivity
import com.selreria.common.app.CommonApplication
import com.selreria.common.http.HttpClientManager
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.SPHelper
import com.selreria.live.Phone
import com.selreria.main.feature.main.MainActivity
import com.selreria.main.feature.splash.SplashActivity
import com.selreria.main.ui.dialog.AccountExceptionActivity
import com.selreria.theme.utils.ThemeSPHelper
import com.selreria.update.reporter.UpdatePatchReporter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.backend.Backend
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

/** The app's start: splash, configuration, device account, advert countdown, main screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private var backend: Backend? = null

    @After
    fun stop() {
        backend?.shutdown()
    }

    private fun up() = Backend.start(18080, "local-sign-key").also { backend = it }

    @Test
    fun launcherReachesTheMainScreenWithADeviceAccountTheBackendMade() {
        val server = up()
        server.state().globalConfig.addProperty("language", "4")
        val phone = Phone().launch()
        val splash = phone.current as SplashActivity
        assertNotNull(phone.runUntilShown<MainActivity>(60_000))
        val user = UserLiveData.get().value!!
        assertEquals(user.access_token, server.state().account(user.show_id)!!.access_token)
        // the splash went through its steps to the end, and took the configured language
        assertEquals(100, splash.findViewById<ProgressBar>(R.id.pbProcess).progress)
        assertEquals(phone.app.getString(R.string.main_start_check_patch), splash.findViewById<TextView>(R.id.tvProcessState).text)
        assertEquals("4", ThemeSPHelper.getLangType(phone.app))
        assertEquals("vi", CommonApplication.CTX.resources.configuration.locales[0].language)
    }

    @Test
    fun theCachedAdvertCountsDownToTheMainScreenOrOpensItsContent() {
        val server = up()
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", it) }
        server.serve("/advert.png", png.toByteArray())
        server.state().globalConfig.add("advert", JsonParser.parseString(
            "{\"image_url\":\"http://127.0.0.1:18080/advert.png\",\"jump_type\":3,\"content\":\"<p>Offer</p>\"}"))
        val phone = Phone().launch()
        phone.runUntilShown<MainActivity>(60_000)
        phone.runUntil(10_000) { SPHelper.getAdvert() != null }
        // the next start shows it, counting down from 5; skip goes to the main screen
        phone.launch()
        val skip = { phone.current?.findViewById<TextView>(R.id.tvSkip)?.takeIf { it.isShown } }
        phone.runUntil(60_000) { skip() != null }
        assertTrue(skip()!!.text.startsWith(phone.app.getString(R.string.main_skip_second, "")))
        val starts = phone.starts
        skip()!!.performClick()
        assertTrue(phone.runUntil(10_000) { phone.starts > starts && phone.current is MainActivity })
        // a tap on the advert opens its rich text instead
        phone.launch()
        phone.runUntil(60_000) { skip() != null }
        phone.current!!.findViewById<View>(R.id.ivSplash).performClick()
        assertNotNull(phone.runUntilShown<RichTextActivity>(10_000))
        // back from a screen the splash opened goes on to the main screen
        phone.current!!.onBackPressed()
        assertNotNull(phone.runUntilShown<MainActivity>())
    }

    @Test
    fun aPatchInstalledByTinkerAsksToRestart() {
        up()
        val phone = Phone().launch()
        phone.runUntilShown<MainActivity>(60_000)
        UpdatePatchReporter(phone.app).onPatchResult(File("patch.apk"), true, 0)
        val notice = phone.app.getString(R.string.common_patch_success_notice)
        assertTrue(phone.runUntil(10_000) { phone.texts().contains(notice) })
    }

    @Test
    fun withoutNetworkOrBackendTheSplashShowsTheErrorAndItsRetryThenReachesTheMainScreen() {
        val phone = Phone()
        val net = shadowOf(phone.app.getSystemService(ConnectivityManager::class.java))
        val online = phone.app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        net.setActiveNetworkInfo(null)
        phone.launch()
        val offline = phone.app.getString(R.string.main_start_err_net)
        assertTrue(phone.runUntil(30_000) { phone.texts().count { it == offline } == 2 })
        net.setActiveNetworkInfo(online)
        ShadowDialog.getShownDialogs().last().findViewById<View>(R.id.btnConfirm).performClick()
        // the network is back, the backend still down
        val retry = { phone.current?.findViewById<View>(R.id.btnRetry)?.takeIf { it.isShown } }
        val button = phone.run { runUntil(30_000) { retry() != null }; retry() }!!
        up()
        button.performClick()
        assertNotNull(phone.runUntilShown<MainActivity>(60_000))
    }

    @Test
    fun aDeviceLoginSignedWithAnotherKeyIsRefusedWithItsReasonOnTheAccountProblemScreen() {
        backend = Backend.start(18080, "another-sign-key")
        val phone = Phone().launch()
        assertTrue(phone.runUntil(60_000) { phone.current is AccountExceptionActivity && "sign error" in phone.texts() })
    }

    @Test
    fun aStoredUsersExpiredTokenLogsInAgainAndAForbiddenElsewhereLoggedOrTokenlessAccountGetsItsScreen() {
        val server = up()
        val phone = Phone().launch()
        phone.runUntilShown<MainActivity>(60_000)
        val first = UserLiveData.get().value!!
        // an expired token (20006): the device logs in again, keeping its account
        server.state().tokenTtl = 0
        phone.launch()
        phone.runUntilShown<MainActivity>(60_000)
        assertEquals(first.show_id, UserLiveData.get().value!!.show_id)
        assertNotEquals(first.access_token, UserLiveData.get().value!!.access_token)
        // every token expired at once, more than one splash may have logged in, and a login's answer may come after
        // the main screen shows, or never (its splash ended): once no splash runs and no call is under way, the token
        // that the app keeps is made the account's, whichever login issued it
        server.state().tokenTtl = 3600
        val calls = HttpClientManager.apiHttpClient.dispatcher
        var quiet = 0
        phone.runUntil(60_000) {
            quiet = if (phone.current !is SplashActivity && calls.runningCallsCount() + calls.queuedCallsCount() == 0) quiet + 1 else 0
            quiet == 10
        }
        server.state().account(first.show_id)!!.access_token = UserLiveData.get().value!!.access_token
        // the app closed and started again with the account forbidden (20018), then logged in elsewhere
        // (20007): the splash goes on to the main screen, whose requests bring the account-problem screen over it
        server.state().account(first.show_id)!!.forbidden = true
        assertTrue(phone.restartsToAccountProblem(phone.app.getString(R.string.common_account_abnormal, first.show_id)))
        server.state().account(first.show_id)!!.apply { forbidden = false; access_token = "elsewhere" }
        assertTrue(phone.restartsToAccountProblem(phone.app.getString(R.string.common_tips_login_elsewhere)))
        // a stored user without a token (20005)
        UserLiveData.get().value!!.access_token = ""
        assertTrue(phone.restartsToAccountProblem("token is empty"))
    }

    /** Restarted, the app shows text on one account-problem screen once its refused requests are all answered. */
    private fun Phone.restartsToAccountProblem(text: String): Boolean {
        while (current != null) current!!.let { top -> top.finish(); runUntil { current !== top } }
        launch()
        val splash = current!!
        val calls = HttpClientManager.apiHttpClient.dispatcher
        var quiet = 0
        return runUntil(60_000) {
            val shown = splash.isFinishing && current is AccountExceptionActivity && calls.runningCallsCount() + calls.queuedCallsCount() == 0
            quiet = if (shown) quiet + 1 else 0
            quiet == 3
        } && texts().count { it == text } == 1
    }
}
