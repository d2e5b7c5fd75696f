/*
 * Exercises the settings, password, profile, VIP level, cash record, message, follow, guard and
 * avatar screens of the launched app against a Backend on port 18080. start() launches a Phone to
 * MainActivity and takes the logged-in user's State.Account from the backend as me. Tests can then
 * change backend data directly and check both what the screens show and what the backend stored.
 * Screens are opened through AppRouter. Helpers reach views of the current activity,
 * NormalNavigationBar rows, views inside any DialogFragment, toasts and the clipboard. stop()
 * shuts down any backend that was started and waits for the phone's socket to end.
 */
package com.selreria.main

import android.app.Activity
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.content.Context
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.selreria.betting.enums.HandicapTypeEnum
import com.selreria.betting.livedata.HandicapLiveData
import com.selreria.common.activity.RichTextActivity
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.router.AppRouter
import com.selreria.lib_live.awaitSocketEnd
import com.selreria.live.Phone
import com.selreria.main.feature.account.login.LoginActivity
import com.selreria.main.feature.main.MainActivity
import com.selreria.main.feature.record.AccountRecordActivity
import com.selreria.main.feature.record.AccountRecordDetailsActivity
import com.selreria.main.feature.setting.ChangePwdActivity
import com.selreria.main.feature.setting.SettingActivity
import com.selreria.main.feature.user.edit.EditInfoActivity
import com.selreria.theme.ui.dialog.ActionSideDialogFragment
import com.selreria.main.feature.user.edit.UpdateUserInfoActivity
import com.selreria.main.feature.user.follow.MyFollowActivity
import com.selreria.main.feature.user.guard.MyGuarderActivity
import com.selreria.lib_live.feature.live.player.PlayerActivity
import com.selreria.lib_live.feature.live.message.v.DialogueMessageFragment
import com.selreria.main.feature.user.message.DialogueMessageActivity
import com.selreria.main.feature.user.message.MessageActivity
import com.selreria.main.feature.user.mylevel.MyLevelActivity
import com.selreria.lib_live.feature.live.message.v.SystemMessageActivity
import com.selreria.lib_live.feature.live.message.v.SystemMessageFragment
import com.selreria.theme.ui.widgets.NormalNavigationBar
import com.selreria.topup.feature.pwd.ChangeTradersPwdActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.AccountRoutes
import standin.backend.Backend
import standin.backend.LiveRoutes
import standin.backend.PayRoutes
import standin.backend.State
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import com.selreria.lib_live.toastText

/** Settings, the login password, the profile, the VIP level and the cash records. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * Nullable, unlike the lateinit fields, so stop() can run even when start() never got to
     * create a backend.
     */
    private var backend: Backend? = null
    private lateinit var phone: Phone
    private lateinit var account: AccountRoutes
    private lateinit var me: State.Account

    @After
    fun stop() {
        backend?.shutdown()
        // phone is lateinit and still unset if start() failed before launch, so the check guards
        // the call on it.
        if (::phone.isInitialized) phone.awaitSocketEnd()
    }

    /** The app started from its launcher to the main screen, logged in with its device account. */
    private fun start(): Backend {
        // also stores the backend before anything else in start() can fail, so stop() still shuts
        // it down.
        val server = Backend.start(18080, "local-sign-key").also { backend = it }
        account = AccountRoutes.of(server)
        phone = Phone().launch()
        assertNotNull(phone.runUntilShown<MainActivity>(60_000))
        // me is the backend's Account for the logged-in user, found by show_id. Tests later read
        // its nickname, sex, contacts, avatar and unread fields to see what the backend stored.
        me = server.state().account(UserLiveData.get().value!!.show_id)!!
        return server
    }

    /**
     * No null check: whatever findViewById returns on the current activity is handed back as the
     * caller's V.
     */
    private fun <V : View> view(id: Int): V = phone.current!!.findViewById(id)

    private fun row(id: Int) = view<NormalNavigationBar>(id)

    /**
     * The condition never holds, so the call lasts its whole 650 limit. It runs before taps that
     * follow other taps, keeping them past the 600 ms double-tap window that MainTabsTest sleeps
     * past.
     */
    private fun pause() = phone.runUntil(650) { false }

    private fun toastShows(text: String) = phone.runUntil { toastText() == text }

    private fun string(id: Int) = phone.app.getString(id)

    /**
     * Searches every DialogFragment of the current activity, in order, and returns the first view
     * with the id. The lambda is run again after the wait because the dialog's view may not exist
     * at first. If nothing is found within the wait, the final !! fails.
     */
    private fun <V : View> dialogView(id: Int): V {
        val find = { (phone.current as FragmentActivity).supportFragmentManager.fragments.firstNotNullOfOrNull { (it as? DialogFragment)?.view?.findViewById<V>(id) } }
        phone.runUntil { find() != null }
        return find()!!
    }

    /**
     * Reads the text of the clipboard's first item; the !! fails when nothing was copied.
     */
    private fun clipboard() = (phone.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun settingsOpenTheAgreementAndPrivacyClearTheCacheSetTheOddsCheckTheVersionAndOpenThePasswordAndAccountScreens() {
        val backend = start()
        AppRouter.routeSettingActivity()
        phone.runUntilShown<SettingActivity>()
        // The expected rows are taken from string resources, so the check follows the app's own
        // text.
        val titles = listOf(R.string.main_version, R.string.main_user_agreement, R.string.main_privacy_policy, R.string.main_clear_cache,
            R.string.main_handicap_type, R.string.main_title_change_pwd, R.string.topup_change_withdraw_pwd).map(::string)
        assertTrue(phone.texts().containsAll(titles))
        row(R.id.navUserAgreement).performClick()
        // The agreement screen must show the backend's agreement text exactly; the privacy row
        // below is checked the same way.
        assertEquals(account.agreement, phone.runUntilShown<RichTextActivity>()!!.content)
        phone.current!!.onBackPressed()
        phone.runUntilShown<SettingActivity>()
        row(R.id.navPrivacyPolicy).performClick()
        assertEquals(account.privacy, phone.runUntilShown<RichTextActivity>()!!.content)
        phone.current!!.onBackPressed()
        phone.runUntilShown<SettingActivity>()
        row(R.id.navClearCache).performClick()
        assertTrue(toastShows(string(R.string.main_clear_cache_success)))
        row(R.id.navHandicapType).performClick()
        // Choosing HK in the handicap dialog must update both HandicapLiveData and the row's
        // description.
        dialogView<TextView>(R.id.tvHKHandicap).performClick()
        assertTrue(phone.runUntil { HandicapLiveData.get().value == HandicapTypeEnum.HK })
        assertEquals(string(R.string.betting_hk_handicap), row(R.id.navHandicapType).getDescriptionTextView().text)
        (phone.current as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismiss() }
        // The dialogs are dismissed first, so the withdraw-password row can take the click.
        row(R.id.navChangeWithdrawPwd).performClick()
        assertNotNull(phone.runUntilShown<ChangeTradersPwdActivity>())
        phone.current!!.finish()
        phone.runUntilShown<SettingActivity>()
        // the version check: the backend's release is this one; with no backend the check fails
        row(R.id.navVersion).performClick()
        assertTrue(toastShows(string(R.string.main_update_latest)))
        // With the backend shut down, the next version check cannot be answered. The pause keeps
        // the second tap on the row out of the double-tap window.
        backend.shutdown()
        pause()
        row(R.id.navVersion).performClick()
        assertTrue(toastShows(string(R.string.main_update_fail)))
        // Logging out must end on LoginActivity.
        view<View>(R.id.btnLogout).performClick()
        assertNotNull(phone.runUntilShown<LoginActivity>())
    }

    @Test
    fun settingsTurnWithThePhoneAfterTheAgreementWasLoaded() {
        start()
        AppRouter.routeSettingActivity()
        phone.runUntilShown<SettingActivity>()
        row(R.id.navUserAgreement).performClick()
        phone.runUntilShown<RichTextActivity>()
        phone.current!!.onBackPressed()
        val settings = phone.runUntilShown<SettingActivity>()!!
        // recreate builds a new SettingActivity, so the wait is for a different instance. The
        // agreement row must still be shown there after the agreement screen was visited.
        settings.recreate()
        assertTrue(phone.runUntil { phone.current.let { it is SettingActivity && it !== settings } })
        assertTrue(phone.texts().contains(string(R.string.main_user_agreement)))
    }

    @Test
    fun changeTheLoginPasswordWhichTheBackendChecks() {
        start()
        // The password is set directly in the backend's table. The test then checks that the table
        // keeps it after a failed attempt and holds the new one after success.
        account.passwords[me.show_id] = "oldpass1"
        AppRouter.routeSettingActivity()
        phone.runUntilShown<SettingActivity>()
        row(R.id.navChangePwd).performClick()
        phone.runUntilShown<ChangePwdActivity>()
        // Fills the three fields, then pauses so the click is not dropped as a second tap within
        // the double-tap window of the last confirm.
        val confirm = { old: String, new: String, again: String ->
            view<EditText>(R.id.edtOriginalPwd).setText(old)
            view<EditText>(R.id.edtNewPwd).setText(new)
            view<EditText>(R.id.edtConfirmPwd).setText(again)
            pause()
            view<View>(R.id.btnConfirm).performClick()
        }
        // A new password that differs from its repeat yields the app's own inconsistent-password
        // string.
        confirm("oldpass1", "newpass1", "newpass2")
        assertTrue(toastShows(string(R.string.main_toast_inconsistent_pwd)))
        confirm("wrongpw1", "newpass1", "newpass1")
        // A wrong old password yields a toast whose text is the backend's message, not a resource
        // string.
        assertTrue(toastShows("The old password is wrong"))
        assertEquals("oldpass1", account.passwords[me.show_id])
        confirm("oldpass1", "newpass1", "newpass1")
        assertTrue(toastShows(string(R.string.main_toast_success_change_pwd)))
        assertEquals("newpass1", account.passwords[me.show_id])
    }

    @Test
    fun editTheNicknameOnceTheGenderAndAContactSeeTheCardCountAndCopyTheId() {
        val server = start()
        // One contact with an empty value gives the contact list one editable entry.
        me.contacts.add(JsonObject().apply { addProperty("id", "1"); addProperty("name", "Telegram"); addProperty("value", "") })
        // One empty card in the wallet is enough for the bank-card row to read as one added card.
        PayRoutes.of(server).wallet(me.show_id).cards.add(JsonObject())
        AppRouter.routeEditInfoActivity(phone.current!!)
        phone.runUntilShown<EditInfoActivity>()
        assertTrue(phone.texts().containsAll(listOf(R.string.main_avatar, R.string.main_gender, R.string.main_nickname, R.string.topup_real_name,
            R.string.main_phone_num, R.string.main_email, R.string.main_vip_level, R.string.main_id, R.string.topup_title_bank_card).map(::string)))
        assertTrue(phone.runUntil { row(R.id.navBankCard).getDescriptionTextView().text == string(R.string.main_added_num_card).format("1") })
        // A fresh account is shown at VIP1.
        assertEquals("VIP1", row(R.id.navVip).getDescriptionTextView().text.toString())
        row(R.id.navNickname).performClick()
        phone.runUntilShown<UpdateUserInfoActivity>()
        view<EditText>(R.id.edtValue).setText("Star")
        view<View>(R.id.btnConfirm).performClick()
        phone.runUntilShown<EditInfoActivity>()
        assertEquals("Star", me.nickname)
        assertTrue(phone.runUntil { row(R.id.navNickname).getDescriptionTextView().text == "Star" })
        // the nickname is changed once only
        pause()
        row(R.id.navNickname).performClick()
        // The second tap must not reach the edit screen within 500; the pause before it rules out
        // the double-tap window as the reason.
        assertTrue(!phone.runUntil(500) { phone.current is UpdateUserInfoActivity })

        row(R.id.navGender).performClick()
        dialogView<TextView>(R.id.tvWoman).performClick()
        // The backend stores the woman choice as sex 2, and the row describes it with the woman
        // string.
        assertTrue(phone.runUntil { me.sex == 2 && row(R.id.navGender).getDescriptionTextView().text == string(R.string.main_woman) })

        val contacts = view<LinearLayout>(R.id.llContact)
        // The one contact gives the layout two children, and the tap goes to index 1.
        assertTrue(phone.runUntil { contacts.childCount == 2 })
        contacts.getChildAt(1).performClick()
        phone.runUntilShown<UpdateUserInfoActivity>()
        view<EditText>(R.id.edtValue).setText("@star")
        view<View>(R.id.btnConfirm).performClick()
        phone.runUntilShown<EditInfoActivity>()
        // The value entered for the contact must land in the backend's first contact.
        assertEquals("@star", me.contacts[0].get("value").asString)

        row(R.id.navId).performClick()
        // Tapping the id row copies show_id.
        assertEquals(me.show_id, clipboard())
    }

    @Test
    fun myVipLevelFollowsTheTopUpsAndExplainsItself() {
        start()
        // One top-up of 1500 is booked as type 1.
        account.book(me.show_id, 1, 1500.0, "Quick pay")
        AppRouter.routeMyLevelActivity()
        phone.runUntilShown<MyLevelActivity>()
        // 1500 gives VIP2. The asserted numbers agree with a next level at 5000: 1500 / 5000 = 30%
        // and 5000 - 1500 = 3500.
        assertTrue(phone.runUntil { view<TextView>(R.id.tvLevel).text == "VIP2" })
        assertEquals("30%", view<TextView>(R.id.tvProgress).text)
        assertEquals(string(R.string.main_next_level_distance).format("3500"), view<TextView>(R.id.tvNextLevelTips).text)
        assertEquals(3, view<RecyclerView>(R.id.rvVipList).adapter!!.itemCount)
        // The filter view opens the level explanation, with the backend's vipDetail as content and
        // the level-explain string as title.
        view<View>(R.id.filter).performClick()
        val explain = phone.runUntilShown<RichTextActivity>()!!
        assertEquals(account.vipDetail, explain.content)
        assertEquals(string(R.string.main_level_explain), explain.title)
    }

    @Test
    fun cashRecordsOfTheMonthFilteredByTypeWithTheirDetailsThenAnotherMonthPaged() {
        start()
        account.book(me.show_id, 1, 100.0, "Quick pay")
        // A type 1 income of 100 and a type 2 outflow of 40. out keeps the booked record so its
        // serial number can be compared later.
        val out = account.book(me.show_id, 2, -40.0, "Bank card")
        AppRouter.routeAccountRecordActivity()
        phone.runUntilShown<AccountRecordActivity>()
        val list = view<RecyclerView>(R.id.recyclerView)
        // Both the adapter count and the laid-out children must reach 2 before the rows are used.
        assertTrue(phone.runUntil { list.adapter!!.itemCount == 2 && list.childCount == 2 })
        // The month's income total shows the 100 from the top-up.
        assertTrue(view<TextView>(R.id.tvIncome).text.contains("100"))
        view<View>(R.id.tvFilter).performClick()
        val types = view<RecyclerView>(R.id.rvType)
        // all the types, the fourth too
        assertTrue(phone.runUntil { types.adapter!!.itemCount > 3 && types.childCount == types.adapter!!.itemCount })
        // Position 1 of the type list narrows the records to the single outflow.
        types.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(phone.runUntil { list.adapter!!.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null })
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The amount is shown signed and with two decimals, so -40.0 reads -40.00.
        assertEquals("-40.00", row.findViewById<TextView>(R.id.tvMoney).text.toString())
        row.performClick()
        phone.runUntilShown<AccountRecordDetailsActivity>()
        assertEquals(out.get("serial_number").asString, view<TextView>(R.id.tvOrder).text)
        // The copy control is a TextView that shows the copy string; tapping it copies the serial
        // number.
        view<TextView>(R.id.ivCopy).apply { assertEquals(phone.app.getString(R.string.theme_copy), text) }.performClick()
        assertEquals(out.get("serial_number").asString, clipboard())
        // last month's withdrawals, a page and a half of them
        val lastMonth = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        val month = SimpleDateFormat("yyyy-MM").format(lastMonth.time)
        // 25 outflows of 1, all dated the 15th of that month.
        repeat(25) { account.book(me.show_id, 2, -1.0, "Bank card").addProperty("dealed_at", "$month-15 12:00:00") }
        phone.current!!.onBackPressed()
        phone.runUntilShown<AccountRecordActivity>()
        view<View>(R.id.tvMonth).performClick()
        // Calendar.MONTH and DatePicker.updateDate both count months from 0, so the month passes
        // through unchanged; the day is 1.
        dialogView<DatePicker>(R.id.datePicker).updateDate(lastMonth.get(Calendar.YEAR), lastMonth.get(Calendar.MONTH), 1)
        dialogView<View>(R.id.tvPositive).performClick()
        // The first page holds 20 of the 25 records.
        assertTrue(phone.runUntil { view<TextView>(R.id.tvMonth).text == month && list.adapter!!.itemCount == 20 })
        view<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        // Loading more fetches the remaining 5, giving 25.
        assertTrue(phone.runUntil { list.adapter!!.itemCount == 25 })
    }

    @Test
    fun theCashRecordTypesAreAskedForAgainAfterTheirFirstRequestFailed() {
        val server = start()
        account.book(me.show_id, 1, 100.0, "Quick pay")
        // Returns the retry button only while it is shown, otherwise null.
        val retry = { phone.current?.findViewById<View>(R.id.btnRetry)?.takeIf { it.isShown } }
        // the backend answers nothing until the first page, types first, has failed
        synchronized(server.state()) {
            AppRouter.routeAccountRecordActivity()
            phone.runUntilShown<AccountRecordActivity>()
            assertTrue(phone.runUntil(60_000) { retry() != null })
        }
        retry()!!.performClick()
        val list = view<RecyclerView>(R.id.recyclerView)
        assertTrue(phone.runUntil { list.adapter!!.itemCount == 1 })
        view<View>(R.id.tvFilter).performClick()
        val types = view<RecyclerView>(R.id.rvType)
        // The types are fetched again after the failure: exactly 4, all of them laid out.
        assertTrue(phone.runUntil { types.adapter!!.itemCount == 4 && types.childCount == 4 })
    }

    @Test
    fun messagesListAnAnchorsCardAndTheSystemMessages() {
        val server = start()
        server.state().addMessage(me.show_id, "Your top-up arrived")
        val anchor = account.newAnchor("Luna")
        anchor.contacts.add(JsonObject().apply { addProperty("id", "1"); addProperty("name", "Telegram"); addProperty("value", "@luna") })
        // The new anchor Luna has a Telegram contact and sends her card to me.
        account.sendCard(anchor, me.show_id)
        AppRouter.routeMessageActivity()
        phone.runUntilShown<MessageActivity>()
        val list = view<RecyclerView>(R.id.recyclerView)
        // Two rows: the system messages at position 0 and Luna's card at position 1.
        assertTrue(phone.runUntil { list.adapter?.itemCount == 2 && list.findViewHolderForAdapterPosition(1) != null })
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val dialogue = phone.runUntilShown<DialogueMessageActivity>()!!
        assertTrue(phone.runUntil { phone.texts().any { it.contains("@luna") } })
        // both screens, made again as on turning the phone, show their one list, which still opens what is tapped
        dialogue.recreate()
        assertTrue(phone.runUntil { phone.current !== dialogue && phone.texts().any { it.contains("@luna") } })
        // A count of exactly one shows that recreation left a single dialogue fragment.
        assertEquals(1, (phone.current as FragmentActivity).supportFragmentManager.fragments.count { it is DialogueMessageFragment })
        phone.current!!.onBackPressed()
        val messages = phone.runUntilShown<MessageActivity>()!!
        messages.recreate()
        // The recreated message list must lay out its first row before that row is tapped.
        assertTrue(phone.runUntil { phone.current !== messages && view<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0) != null })
        view<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        phone.runUntilShown<SystemMessageActivity>()
        assertTrue(phone.runUntil { phone.texts().contains("Your top-up arrived") })
        // Opening the system messages brings the backend's unread count for me to 0.
        assertEquals(0, me.unread)
    }

    @Test
    fun theSystemMessagesShowOnceAfterTheScreenIsMadeAgain() {
        val server = start()
        server.state().addMessage(me.show_id, "Your top-up arrived")
        AppRouter.routeSystemMessageActivity()
        val screen = phone.runUntilShown<SystemMessageActivity>()!!
        assertTrue(phone.runUntil { phone.texts().contains("Your top-up arrived") })
        screen.recreate() // as on turning the phone
        assertTrue(phone.runUntil { phone.current !== screen && phone.texts().contains("Your top-up arrived") })
        // Exactly one SystemMessageFragment must remain after recreation.
        assertEquals(1, (phone.current as FragmentActivity).supportFragmentManager.fragments.count { it is SystemMessageFragment })
    }

    @Test
    fun myFollowsAreUnfollowedAndFollowedAgainALiveOneOpensThePlayerAndMyGuardsShowTheirEnd() {
        val server = start()
        val live = LiveRoutes.of(server)
        val luna = account.newAnchor("Luna")
        // linkedSetOf keeps insertion order: Luna, then the anchor of room 101. This matches list
        // positions 0 and 1.
        live.follows[me.show_id] = linkedSetOf(luna.show_id, live.rooms["101"]!!.anchorId)
        AppRouter.routeMyFollowActivity()
        phone.runUntilShown<MyFollowActivity>()
        val list = view<RecyclerView>(R.id.recyclerView)
        assertTrue(phone.runUntil { list.findViewHolderForAdapterPosition(1) != null })
        val status = { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tvStatus) }
        // Luna's row at position 0 starts as followed, and each tap toggles both its label and the
        // backend's follow set.
        assertEquals(string(R.string.lib_live_followed), status()!!.text)
        status()!!.performClick()
        assertTrue(toastShows(string(R.string.main_unfollow_success)))
        assertTrue(phone.runUntil { status()?.text == string(R.string.lib_live_follow) })
        assertTrue(luna.show_id !in live.follows[me.show_id]!!)
        // The pause keeps the second tap on the same button out of the double-tap window.
        pause()
        status()!!.performClick()
        assertTrue(toastShows(string(R.string.main_follow_success)))
        assertTrue(luna.show_id in live.follows[me.show_id]!!)
        // Room 101's anchor is live, so the living icon in that row opens the player.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ivLiving).performClick()
        assertNotNull(phone.runUntilShown<PlayerActivity>())

        account.guards[me.show_id] = mutableMapOf(luna.show_id to "2027-01-31")
        AppRouter.routeMyGuarderActivity()
        phone.runUntilShown<MyGuarderActivity>()
        // The guard's end is shown through the time-deadline string, filled with the date from the
        // backend's guards map.
        assertTrue(phone.runUntil { phone.texts().containsAll(listOf("Luna", string(R.string.main_time_deadline).format("2027-01-31"))) })
    }

    @Test
    fun anAvatarFromTheCameraOrTheGalleryIsCroppedUploadedToTheBucketAndSet() {
        start()
        AppRouter.routeEditInfoActivity(phone.current!!)
        val edit = phone.runUntilShown<EditInfoActivity>()!!
        // the camera, gallery and crop apps: each answers the intent the app started
        fun answer(action: String): Intent {
            phone.runUntil { phone.outside.any { it.action == action } }
            return phone.outside.first { it.action == action }.also { phone.outside.remove(it) }
        }
        // Pauses, opens the avatar action sheet and taps action row 0, the camera, or row 1, the
        // album.
        fun choose(row: Int) {
            pause()
            view<NormalNavigationBar>(R.id.navAvatar).performClick()
            dialogView<LinearLayout>(R.id.llActions).getChildAt(row).performClick()
        }
        // the crop app writes the square picture into the file of the media row the app gave it
        fun crop(source: Uri?, picture: ByteArray) {
            // The crop intent must carry the source uri and aspectX 1.
            val crop = answer("com.android.camera.action.CROP")
            assertEquals(source, crop.data)
            assertEquals(1, crop.getIntExtra("aspectX", 0))
            // The crop's output uri is resolved through the media DATA column to a file path, and
            // the picture is written there as the crop app would.
            val path = phone.app.contentResolver.query(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!
                .use { it.moveToFirst(); it.getString(0) }
            File(path).apply { parentFile!!.mkdirs(); writeBytes(picture) }
            shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, Intent())
            // Done only when the backend's bucket holds exactly these bytes under me.avatar and
            // the logged-in user's avatar matches it.
            assertTrue(phone.runUntil { account.bucket[me.avatar]?.contentEquals(picture) == true && UserLiveData.get().value?.avatar == me.avatar })
        }
        choose(0)
        val photo = answer(MediaStore.ACTION_IMAGE_CAPTURE)
        // The camera answers with no data intent. The EXTRA_OUTPUT uri the app gave the camera is
        // then expected as the crop source.
        shadowOf(edit).receiveResult(photo, Activity.RESULT_OK, null)
        // 2048 bytes of 0 to 255 repeating, since toByte keeps the low 8 bits, so 256 becomes 0
        // again.
        crop(photo.getParcelableExtra(MediaStore.EXTRA_OUTPUT), ByteArray(2048) { it.toByte() })
        // with a gallery app on the phone, the album row picks a picture of it
        shadowOf(phone.app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { name = "Gallery"; applicationInfo = ApplicationInfo().apply { packageName = "gallery" } } })
        choose(1)
        // Inserts an empty media row, and its uri is returned as the picked picture.
        val picked = phone.app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
        shadowOf(edit).receiveResult(answer(Intent.ACTION_CHOOSER), Activity.RESULT_OK, Intent().setData(picked))
        // A different picture: 1024 bytes of i * 3, with each byte keeping only its low 8 bits.
        crop(picked, ByteArray(1024) { (it * 3).toByte() })
        // made again as on turning the phone with the chooser open, the screen does not keep it without its rows
        pause()
        view<NormalNavigationBar>(R.id.navAvatar).performClick()
        // Waits for the action rows to exist, which means the sheet is open before the screen is
        // recreated.
        dialogView<LinearLayout>(R.id.llActions)
        edit.recreate()
        // The new EditInfoActivity must hold no ActionSideDialogFragment.
        assertTrue(phone.runUntil { phone.current !== edit && (phone.current as FragmentActivity).supportFragmentManager.fragments.none { it is ActionSideDialogFragment } })
    }
}
