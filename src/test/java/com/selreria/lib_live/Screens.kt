package com.selreria.lib_live

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import android.app.Service
import com.selreria.common.livedata.ClientIdLiveData
import com.selreria.common.service.WebSocketService
import com.selreria.live.Phone
import com.selreria.topup.feature.topup.TopupActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The fragments of the current screen, nested ones included, top level first. */
fun Phone.fragments(): List<Fragment> {
    val out = mutableListOf<Fragment>()
    fun walk(fm: FragmentManager) {
        fm.fragments.forEach { out += it; if (it.isAdded) walk(it.childFragmentManager) }
    }
    (current as? FragmentActivity)?.supportFragmentManager?.let(::walk)
    return out
}

/** The views of the dialogs showing now. */
fun Phone.dialogs(): List<View> =
    fragments().filterIsInstance<DialogFragment>().filter { it.dialog?.isShowing == true }.mapNotNull { it.view }

/** The visible texts of a view and what it holds. */
fun View.texts(): List<String> {
    val out = mutableListOf<String>()
    fun walk(v: View) {
        if (!v.isShown) return
        if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(this)
    return out
}

/**
 * Waits for the websocket that the main screen starts; only when none answers is it started as the app does without
 * a client id (a second start while the first is on its way replaces that socket, and a push in between is lost).
 */
fun Phone.connect() {
    if (runUntil(15_000) { !ClientIdLiveData.get().value.isNullOrBlank() }) return
    WebSocketService.start(app)
    check(runUntil { !ClientIdLiveData.get().value.isNullOrBlank() })
}

/** Ends a test whose room had the websocket, its backend shut: the websocket's end reaches the room in this test, not in the next one's start. */
fun Phone.awaitSocketEnd() {
    runUntil(3000) { ClientIdLiveData.get().value.isNullOrEmpty() }
}

/**
 * The top-up screen once it shows the form of its first tunnel: a test that ends there leaves none of its loading to the
 * next test's start, which would run it while the screen still stands.
 */
fun Phone.topupForm(): TopupActivity? =
    runUntilShown<TopupActivity>()?.takeIf { runUntil { it.findViewById<View>(com.selreria.topup.R.id.btnConfirm)?.isShown == true } }

/** The words [toast] shows on its own view (the app's toasts have one). */
fun viewText(toast: Toast?): String? = toast?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

/** The words of the latest toast shown: those of its view, else those it was made with. */
fun toastText(): String? = viewText(ShadowToast.getLatestToast()) ?: ShadowToast.getTextOfLatestToast()

/** Whether any toast shown so far showed [text]. */
fun Phone.showedToast(text: String) = ShadowToast.showedToast(text) || shadowOf(app).shownToasts.any { viewText(it) == text }

/** The word laid over a button's placeholder, beside it in their frame. */
fun word(button: View): TextView = (button.parent as ViewGroup).getChildAt(1) as TextView

/** A user's tap at the middle of [v]: a touch down and up handed to its window, which gives it to whatever lies there. */
fun Phone.touch(v: View) {
    check(runUntil { v.width > 0 })
    val at = IntArray(2).also(v::getLocationInWindow)
    val x = at[0] + v.width / 2f
    val y = at[1] + v.height / 2f
    val now = SystemClock.uptimeMillis()
    v.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
    v.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
    runUntil(300) { false }
}
