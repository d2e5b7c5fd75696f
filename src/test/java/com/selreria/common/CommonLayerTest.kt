/*
 * Checks three pieces of the common layer under Robolectric: AppRouter opens the rich-text screen
 * with its title, ApiResponse.apiData returns its result only for code "0" and otherwise throws an
 * ApiException carrying the code and message, and BaseViewModel.launch turns a failed request into
 * its toast value or hands it to an error callback when one is given.
 */
package com.selreria.common

import android.widget.TextView
import com.selreria.common.activity.RichTextActivity
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.ApiResponse
import com.selreria.common.http.ApiException
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.ResUtils
import com.selreria.live.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ConnectException

@RunWith(RobolectricTestRunner::class)
class CommonLayerTest {

    @Test
    fun richTextScreenOpensThroughTheRouterWithItsResources() {
        val phone = Phone()
        AppRouter.routeRichTextActivity("User agreement", "<p>Terms</p>")
        // runUntilShown waits up to 5000 ms; the !! fails the test at once if the screen never
        // appears.
        val screen = phone.runUntilShown<RichTextActivity>(5_000)!!
        assertEquals("User agreement", screen.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertTrue(phone.texts().contains("User agreement"))
    }

    @Test
    fun apiDataGivesTheResultOnlyForCodeZero() {
        assertEquals("ok", ApiResponse("0", "", "ok").apiData())
        val e = runCatching { ApiResponse("20007", "elsewhere", "x").apiData() }.exceptionOrNull()
        assertEquals("20007", (e as ApiException).code)
        assertEquals("elsewhere", e.message)
    }

    /**
     * Probe reaches launch through a subclass, with a block that only throws the given exception,
     * so each call runs one failure path.
     */
    private class Probe : BaseViewModel() {
        fun fail(e: Exception, error: (suspend (Exception) -> Unit)? = null) = launch({ throw e }, error)
    }

    @Test
    fun requestErrorsBecomeTheirToastsOrReachTheCallback() {
        val vm = Probe()
        vm.fail(ApiException("1009", "Bad code"))
        assertEquals("Bad code", vm.toast.value)
        vm.fail(ConnectException())
        // A ConnectException shows the fixed network-failure string from resources, not a message
        // of its own.
        assertEquals(ResUtils.string(R.string.common_network_request_failed), vm.toast.value)
        // The toast is reset so the next check shows that code 9000 sets no toast, instead of
        // seeing the one left by the connection failure.
        vm.toast.value = null
        vm.fail(ApiException("9000", "maintenance"))
        assertEquals(null, vm.toast.value)
        var got: Exception? = null
        val thrown = ApiException("1010", "Too often")
        // With a callback given, the same exception instance reaches it and the toast stays null.
        vm.fail(thrown) { got = it }
        assertSame(thrown, got)
        assertEquals(null, vm.toast.value)
    }
}
