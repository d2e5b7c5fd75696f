package com.selreria.topup

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.selreria.live.Phone
import com.selreria.main.feature.main.MainActivity
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowInstrumentation
import standin.backend.Backend
import standin.backend.PayRoutes
import com.selreria.lib_live.toastText

/** The pay tests' start: the backend up, the app from its launcher to the main screen. */
class PayStart {
    val server: Backend = Backend.start(18080, "local-sign-key")
    val pay: PayRoutes = PayRoutes.of(server)
    val phone = Phone().launch()
    val main: MainActivity = phone.runUntilShown<MainActivity>(60_000)!!
    val user = server.state().account(com.selreria.common.livedata.UserLiveData.get().value!!.show_id)!!

    /** Runs the app until [done] holds, failing the test if it never does. */
    fun until(millis: Long = 20_000, done: () -> Boolean) = assertTrue(phone.runUntil(millis, done = done))

    inline fun <reified A : FragmentActivity> shown(): A = phone.runUntilShown<A>()!!

    /** The top dialog of the current screen, its fragments' included. */
    fun dialog(): View? = (phone.current as? FragmentActivity)?.supportFragmentManager?.let(::shownDialog)?.view

    private fun shownDialog(fm: FragmentManager): DialogFragment? {
        for (f in fm.fragments.reversed()) {
            shownDialog(f.childFragmentManager)?.let { return it }
            if (f is DialogFragment && f.showsDialog && f.dialog?.isShowing == true) return f
        }
        return null
    }

    fun toast(): String? = toastText()

    /** The user comes back to the screen from another app. */
    fun comeBack() {
        val a = phone.current!!
        ShadowInstrumentation.getInstrumentation().run { callActivityOnPause(a); callActivityOnResume(a) }
    }

    fun <V : View> view(id: Int): V = phone.current!!.findViewById(id)

    fun shows(id: Int) = phone.current?.findViewById<View>(id)?.isShown == true

    /** A tap; the app drops a second tap on a view within 600 ms, as a user's double tap. */
    fun tap(v: View) {
        Thread.sleep(650)
        assertTrue(v.performClick())
    }

    /** The main screen's Mine tab, as the user opens it (it reloads the user). */
    fun mineTab() {
        main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(com.selreria.main.R.id.navView)
            .selectedItemId = com.selreria.main.R.id.action_mine
        until { main.findViewById<View>(com.selreria.main.R.id.tvWithdraw)?.isShown == true }
    }

    fun stop() = server.shutdown()
}

fun View.texts(): List<String> = when {
    !isShown -> emptyList()
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** The shown text view that says [text]. */
fun View.withText(text: String): TextView = when {
    this is TextView && isShown && this.text.toString() == text -> this
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { runCatching { getChildAt(it).withText(text) }.getOrNull() }
    else -> null
} ?: throw AssertionError("no \"$text\" in ${texts()}")
