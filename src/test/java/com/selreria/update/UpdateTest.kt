package com.selreria.update

import android.content.Intent
import android.widget.TextView
import com.selreria.live.Phone
import com.selreria.main.feature.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.backend.Backend

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private val server = Backend.start(18080, "local-sign-key")

    @After
    fun stop() = server.shutdown()

    @Test
    fun aNewerVersionIsOfferedOnTheMainScreenAndItsApkGoesToTheInstaller() {
        server.state().release.addProperty("version_no", "2.9.5")
        server.state().release.addProperty("remark", "Faster start")
        val phone = Phone().launch()
        phone.runUntilShown<MainActivity>(60_000)
        val offer = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.tvUpdateVersion) }
        assertTrue(phone.runUntil(10_000) { offer() != null })
        assertEquals(phone.app.getString(R.string.updatelocal_new_pub, "2.9.5"), offer()!!.text.toString())
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvImmUpdate).performClick()
        val install = { phone.outside.firstOrNull { it.action == Intent.ACTION_VIEW } }
        assertTrue(phone.runUntil(20_000) { install() != null })
        assertEquals("com.newdt02usera.jack.fileprovider", install()!!.data!!.authority)
        assertEquals("application/vnd.android.package-archive", install()!!.type)
    }
}
