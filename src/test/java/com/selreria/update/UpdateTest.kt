/*
 * Checks the update and patch flows against the local backend. Each test edits the backend's
 * release or patch record before launching the app, so the splash and main screen see it. A forced
 * release shows a dialog that cannot be cancelled. Tapping update downloads the package, shows its
 * progress in the dialog and then hands it to the installer; an unreachable or missing package
 * ends in a failure notification with the button still shown. The settings version row reports
 * latest or failure by toast. A patch is downloaded to the cache and its number kept once it is
 * reported applied.
 */
package com.selreria.update

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.google.gson.JsonObject
import com.selreria.common.router.AppRouter
import com.selreria.common.utils.UpdateSPHelper
import com.selreria.live.Phone
import com.selreria.main.feature.main.MainActivity
import com.selreria.main.feature.setting.SettingActivity
import com.selreria.theme.ui.widgets.NormalNavigationBar
import com.selreria.update.reporter.UpdatePatchReporter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import standin.backend.Backend
import java.io.File
import com.selreria.lib_live.toastText

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    /**
     * Each test instance starts its own server before the app launches and shuts it down in the
     * After method.
     */
    private val server = Backend.start(18080, "local-sign-key")

    @After
    fun stop() = server.shutdown()

    @Test
    fun aNewerVersionIsOfferedOnTheMainScreenAndItsApkGoesToTheInstaller() {
        // mUpdateDialog is kept on UpdateLocalDialog itself rather than per launch, so it is
        // cleared before the app starts.
        UpdateLocalDialog.mUpdateDialog = null
        server.state().release.addProperty("version_no", "2.9.5")
        server.state().release.addProperty("is_force_update", 1)
        server.state().release.addProperty("remark", "Faster start")
        val phone = Phone().launch()
        phone.runUntilShown<MainActivity>(60_000)
        // Returns the version text only from the latest dialog while it is showing; otherwise
        // null.
        val offer = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.tvUpdateVersion) }
        assertTrue(phone.runUntil(10_000) { offer() != null })
        assertEquals(phone.app.getString(R.string.updatelocal_new_pub, "2.9.5"), offer()!!.text.toString())
        // A forced update gives a dialog that cannot be cancelled.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvImmUpdate).performClick()
        // a forced update keeps its dialog, which shows the download's progress until it is done
        val bar = UpdateLocalDialog.rootView!!.findViewById<ProgressBar>(R.id.progressBar)
        // Success is a full bar together with mUpdateDialog cleared.
        assertTrue(phone.runUntil(20_000) { bar.progress == 100 && UpdateLocalDialog.mUpdateDialog == null })
        assertEquals(View.VISIBLE, bar.visibility)
        val install = { phone.outside.firstOrNull { it.action == Intent.ACTION_VIEW } }
        assertTrue(phone.runUntil(20_000) { install() != null })
        // The installer intent's URI comes from a file provider, with the APK mime type.
        assertEquals("com.newdt02usera.jack.fileprovider", install()!!.data!!.authority)
        assertEquals("application/vnd.android.package-archive", install()!!.type)
    }

    /** A forced update from [uri] is tapped; its download fails, its notification says so and its button stays. */
    private fun failedDownloadOf(uri: String) {
        UpdateLocalDialog.mUpdateDialog = null
        server.state().release.addProperty("version_no", "2.9.5")
        server.state().release.addProperty("is_force_update", 1)
        server.state().release.addProperty("package_uri", uri)
        val phone = Phone().launch()
        phone.runUntilShown<MainActivity>(60_000)
        // Waits for the update dialog to be showing before reading its button.
        assertTrue(phone.runUntil { UpdateLocalDialog.mUpdateDialog?.isShowing == true })
        val update = UpdateLocalDialog.rootView!!.findViewById<TextView>(R.id.tvImmUpdate)
        update.performClick()
        val notes = shadowOf(phone.app.getSystemService(NotificationManager::class.java))
        val failed = phone.app.getString(R.string.updatelocal_update_fail)
        // The failure is read as the text of notification 0.
        assertTrue(phone.runUntil { notes.getNotification(0)?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString() == failed })
        assertEquals(View.VISIBLE, update.visibility)
    }

    @Test
    fun aFailedDownloadSaysSoInItsNotificationAndOffersTheUpdateAgain() {
        // Port 1 on localhost has no server, so the download cannot connect.
        failedDownloadOf("http://127.0.0.1:1/update.apk")
        // The forced dialog is still showing after the failure.
        assertTrue(UpdateLocalDialog.mUpdateDialog!!.isShowing)
    }

    @Test
    fun anInstallerTheServerNoLongerHasFailsItsDownloadAndOffersTheUpdateAgain() {
        // With apk null, the backend's APK path serves no file.
        server.state().apk = null
        failedDownloadOf("http://127.0.0.1:18080" + Backend.APK_PATH)
    }

    @Test
    fun settingsSaysTheVersionIsTheLatestOrThatTheCheckFailed() {
        val phone = Phone().launch()
        phone.runUntilShown<MainActivity>(60_000)
        AppRouter.routeSettingActivity()
        val row = phone.runUntilShown<SettingActivity>()!!.findViewById<NormalNavigationBar>(R.id.navVersion)
        row.performClick()
        assertTrue(phone.runUntil { toastText() == phone.app.getString(R.string.main_update_latest) })
        server.shutdown()
        // Runs the app for 700 ms with a condition that never holds, only letting time pass before
        // the second click; its result is ignored.
        phone.runUntil(700) { false }
        row.performClick()
        assertTrue(phone.runUntil { toastText() == phone.app.getString(R.string.main_update_fail) })
    }

    @Test
    fun aPatchForThisVersionIsFetchedAtTheSplashHandedToTinkerAndItsNumberKeptOnceApplied() {
        server.state().patch = JsonObject().apply { addProperty("version_no", "2.9.4.1"); addProperty("patch_num", "7") }
        val phone = Phone().launch()
        phone.runUntilShown<MainActivity>(60_000)
        val patch = File(phone.app.externalCacheDir, "update/Download/patch_signed_7zip.apk")
        // The download is complete once the file's length equals the server's patch bytes.
        assertTrue(phone.runUntil { patch.length() == server.state().patchFile.size.toLong() })
        // Tinker, disabled in this build as under Robolectric, gets the file and turns it down
        assertTrue(phone.runUntil { ShadowLog.getLogsForTag("Tinker.DefaultLoadReporter").any { it.msg.contains(patch.path) } })
        // Calls the reporter directly with a successful result, standing for an applied patch.
        UpdatePatchReporter(phone.app).onPatchResult(patch, true, 0)
        // Only after that report is the patch number 7 kept.
        assertTrue(phone.runUntil { UpdateSPHelper.getPatchNum() == "7" })
    }
}
