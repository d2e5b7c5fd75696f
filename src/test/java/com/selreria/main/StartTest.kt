package com.selreria.main

import android.view.View
import android.widget.TextView
import com.selreria.common.livedata.UserLiveData
import com.selreria.live.Phone
import com.selreria.main.feature.main.MainActivity
import com.selreria.main.feature.splash.SplashActivity
import com.selreria.main.ui.dialog.AccountExceptionActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.Backend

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
        val phone = Phone().launch()
        assertNotNull(phone.runUntilShown<MainActivity>(60_000))
        val user = UserLiveData.get().value!!
        assertEquals(user.access_token, server.state().account(user.show_id)!!.access_token)
    }

    @Test
    fun withTheBackendDownTheSplashOffersRetryWhichThenReachesTheMainScreen() {
        val phone = Phone().launch()
        val retry = { phone.current?.findViewById<View>(R.id.btnRetry)?.takeIf { it.isShown } }
        val button = phone.run { runUntil(30_000) { retry() != null }; retry() }!!
        up()
        button.performClick()
        assertNotNull(phone.runUntilShown<MainActivity>(60_000))
    }

    @Test
    fun storedUsersRefreshTheirTokenAndTheDeviceLoginCodesLeadToTheirScreens() {
        val server = up()
        val phone = Phone().launch()
        phone.runUntilShown<MainActivity>(60_000)
        val first = UserLiveData.get().value!!
        // an expired token (20006): the device logs in again, keeping its account
        server.state().tokenTtl = 0
        phone.launch()
        phone.runUntil(60_000) { UserLiveData.get().value?.access_token != first.access_token }
        assertEquals(first.show_id, UserLiveData.get().value!!.show_id)
        assertNotEquals(first.access_token, UserLiveData.get().value!!.access_token)
        // a forbidden account (20018): the account-problem screen
        server.state().tokenTtl = 3600
        server.state().account(first.show_id)!!.forbidden = true
        phone.launch()
        assertNotNull(phone.runUntilShown<AccountExceptionActivity>(60_000))
    }
}
