package com.selreria.live

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.core.LogisticsCenter
import androidx.lifecycle.LiveData
import com.selreria.common.http.HttpClientManager
import com.selreria.common.livedata.AppPatchLiveData
import com.selreria.common.livedata.ClientIdLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.SPHelper
import com.selreria.common.utils.UpdateSPHelper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.android.controller.ServiceController
import java.io.File
import java.time.Duration

/**
 * Drives the app under Robolectric as a phone would: starts the launcher from the manifest, runs
 * the main looper beside the app's background work, opens each activity the app starts, answers
 * permission requests as a user who grants them, and reads or saves what the screen shows.
 */
class Phone {
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    val app get() = RuntimeEnvironment.getApplication()
    val current: Activity? get() = controllers.lastOrNull()?.get()

    companion object {
        /** The services running in this process: a test's phone ends those of the test before. */
        private val runningServices = mutableMapOf<String, ServiceController<out Service>>()
        /** The screens open in this process: Robolectric ends none between tests, a test's phone ends those of the test before. */
        private val openScreens = mutableListOf<ActivityController<out Activity>>()
    }

    init {
        runningServices.values.forEach { it.destroy() }
        runningServices.clear()
        // else their observers of the process-wide live data and their socket listeners act in this test
        val ended = openScreens.isNotEmpty()
        openScreens.forEach { runCatching { it.pause().stop() }; runCatching { it.destroy() } }
        openScreens.clear()
        // What they send on their way out (a watch-time report, say) is answered now, by this test's backend that knows
        // no old token: it is let finish while the router still points at the old application, and the screens it
        // would open are dropped.
        val calls = HttpClientManager.apiHttpClient.dispatcher
        var quiet = if (ended) 0 else 3
        val end = System.currentTimeMillis() + 5_000
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            quiet = if (calls.runningCallsCount() + calls.queuedCallsCount() == 0) quiet + 1 else 0
        }
        shadowOf(app).clearNextStartedActivities()
        // Retrofit delivers its callbacks on the main thread on Android, which it tells by the VM's name
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        Class.forName("retrofit2.Platform")
        System.setProperty("java.vm.name", vm)
        // Robolectric makes a new Application for each test in one process, which a phone never
        // does: the process-wide router and user are pointed at this test's application afresh.
        val router = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
        router.getDeclaredField("mContext").apply { isAccessible = true }.set(null, app)
        router.getDeclaredField("mHandler").apply { isAccessible = true }.set(null, Handler(Looper.getMainLooper()))
        LogisticsCenter::class.java.getDeclaredField("mContext").apply { isAccessible = true }.set(null, app)
        // A value posted from a background thread near the end of the test before waits in the main
        // looper's queue, which Robolectric empties between tests: the process-wide live data would
        // then never post again. Their pending values are dropped with the queue; one whose post is
        // still queued (the first get() posts one; a post between tests waits at the last test's
        // clock, ahead of this one's) is delivered first.
        val shared = listOf(UserLiveData.get(), ClientIdLiveData.get(), AppPatchLiveData.INSTANCE)
        shadowOf(Looper.getMainLooper()).runToEndOfTasks()
        val pending = LiveData::class.java.getDeclaredField("mPendingData").apply { isAccessible = true }
        val notSet = LiveData::class.java.getDeclaredField("NOT_SET").apply { isAccessible = true }.get(null)
        shared.forEach { pending.set(it, notSet) }
        UserLiveData.get().value = null
        for (helper in listOf(SPHelper, UpdateSPHelper)) {
            val name = helper.javaClass.getDeclaredField("NAME").apply { isAccessible = true }.get(null) as String
            helper.javaClass.getDeclaredField("sharedPreferences").apply { isAccessible = true }
                .set(helper, app.getSharedPreferences(name, 0))
        }
        ClientIdLiveData.get().value = null
    }

    fun launch(): Phone = apply {
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /** How many times an activity was started or brought to the front with a new intent. */
    var starts = 0
        private set

    /** Starts the activity of intent; one with launch mode singleTask that runs already comes to the front. */
    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent) {
        starts++
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val running = controllers.indexOfFirst { it.get().javaClass == cls && !it.get().isFinishing }
        if (running >= 0 && app.packageManager.getActivityInfo(intent.component!!, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            controllers.drop(running + 1).forEach { it.get().finish() }
            controllers[running].pause().newIntent(intent).resume() // as the system does: paused, new intent, resumed
        } else {
            val opener = current
            controllers += Robolectric.buildActivity(cls, intent).setup().also { openScreens += it }
            if (opener != null) openers[current!!] = opener
        }
    }

    /** Who opened each activity: it gets the result that the activity sets before it finishes. */
    private val openers = mutableMapOf<Activity, Activity>()

    /**
     * Runs the app until [done] holds or [millis] pass; says whether it holds. With [answersTakeNoTime] the app's clock
     * stands while an API call is awaited, so a busy machine's slow answers take none of the app's time.
     */
    fun runUntil(millis: Long = 20_000, answersTakeNoTime: Boolean = false, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        val calls = HttpClientManager.apiHttpClient.dispatcher
        while (true) {
            if (answersTakeNoTime && calls.runningCallsCount() + calls.queuedCallsCount() > 0) shadowOf(Looper.getMainLooper()).idle()
            else shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            grantRequestedPermissions()
            openStartedActivities()
            runStartedServices()
            if (done()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }

    inline fun <reified A : Activity> runUntilShown(millis: Long = 20_000): A? =
        if (runUntil(millis) { current is A }) current as A else null

    private var answered: Any? = null

    private fun grantRequestedPermissions() {
        val activity = current ?: return
        val request = shadowOf(activity).lastRequestedPermission ?: return
        if (request === answered) return
        answered = request
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
    }

    /** The system's permission dialog, for a request made from a fragment: the user grants all. */
    private fun grant(request: Intent) {
        val names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        shadowOf(app).grantPermissions(*names)
        val result = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { PackageManager.PERMISSION_GRANTED })
        shadowOf(current).receiveResult(request, Activity.RESULT_OK, result)
    }

    /** Intents the app started for screens outside it (system settings, the installer...). */
    val outside = mutableListOf<Intent>()

    private fun openStartedActivities() {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            when {
                intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS -> grant(intent)
                intent.component?.packageName == app.packageName -> start(intent)
                else -> outside += intent
            }
        }
        controllers.filter { it.get().isFinishing }.forEach {
            controllers.remove(it)
            val opener = openers.remove(it.get())
            val result = shadowOf(it.get())
            if (opener != null && !opener.isFinishing && result.resultIntent != null) {
                shadowOf(opener).receiveResult(it.get().intent, result.resultCode, result.resultIntent)
            }
            it.pause().stop().destroy()
            openScreens.remove(it)
        }
    }

    /** Services the app started: each is created once, as the system does, and gets every start. */
    @Suppress("UNCHECKED_CAST")
    private fun runStartedServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            val name = intent.component?.className ?: continue
            runningServices.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create() }
                .withIntent(intent).startCommand(0, runningServices.size)
        }
    }

    /** The texts of the visible text views of the current screen and its open dialogs, top to bottom. */
    fun texts(): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        current?.window?.decorView?.let(::walk)
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { it.window?.decorView?.let(::walk) }
        return out
    }

    /** Saves the current screen as a PNG. */
    fun screenshot(file: File): File {
        val root = current!!.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
