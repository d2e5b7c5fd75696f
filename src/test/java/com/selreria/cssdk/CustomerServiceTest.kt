package com.selreria.cssdk

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonParser
import com.selreria.common.activity.CsdActivity
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.live.Phone
import com.selreria.main.feature.main.MainActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.Backend
import standin.cs.CsServer

@RunWith(RobolectricTestRunner::class)
class CustomerServiceTest {
    private val server = Backend.start(18080, "local-sign-key")
    private val cs = CsServer.start(18090)

    @After
    fun stop() {
        server.shutdown()
        cs.shutdown()
    }

    private fun openChat(): Pair<Phone, EditText> {
        server.state().globalConfig.add("customer", JsonParser.parseString(
            "{\"type\":1,\"belive_type\":2,\"merchants_id\":\"m1\",\"merchants_secret\":\"s1\"}"))
        val phone = Phone().launch()
        phone.runUntilShown<MainActivity>(60_000)
        AppRouter.routeCsdActivity()
        assertNotNull(phone.runUntilShown<CsdActivity>(10_000))
        return phone to phone.current!!.findViewById(R.id.editText)
    }

    @Test
    fun aSessionOpensWithAnAgentAndTheVisitorsTextReachesIt() {
        val (phone, input) = openChat()
        assertTrue(phone.runUntil(20_000) { input.isEnabled })
        input.setText("Where is my deposit?")
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        val me = UserLiveData.get().value!!.show_id!!
        assertTrue(phone.runUntil(20_000) { cs.contents(me).contains("Where is my deposit?") })
    }

    @Test
    fun withNoAgentOnlineTheInputIsOffUnderItsNotice() {
        cs.setOnline("1", false)
        val (phone, input) = openChat()
        val tips = phone.current!!.findViewById<TextView>(R.id.tvTips)
        assertTrue(phone.runUntil(20_000) { tips.isShown })
        assertFalse(input.isEnabled)
    }
}
